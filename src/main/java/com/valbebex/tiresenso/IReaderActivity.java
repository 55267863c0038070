/*
 * Contract for a reader screen: closing its sub view, plus getters and setters for PC display,
 * start address, read length, memory bank and response timeout.
 */
package com.valbebex.tiresenso;

import reader.api.blue.type.BankType;

 public interface  IReaderActivity{
	void closeSubView();

	boolean getDisplayPC();

	void setDisplayPC(boolean isDisplayPC);
	
	int getStartAddress();

	void setStartAddress(int startAddress);

	int getReadLength();

	void setReadLength(int readLength);

	BankType getBankType();

	void setBankType(BankType bankType);
	
	public int getResponseTimeout();

    public void setResponseTimeout(int responseTimeout);
}
