// Stand-in for the Bluetooth UHF reader SDK's memory bank type.
package reader.api.blue.type;

public enum BankType {
    RESERVED, EPC, TID, USER
}
