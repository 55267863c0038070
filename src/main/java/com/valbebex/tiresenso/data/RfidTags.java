/*
 * Pairs one tag string with a delete flag; both fields are public, so they can be changed without
 * the accessors.
 */
package com.valbebex.tiresenso.data;

public class RfidTags
{
    public  String rftags;

    public boolean bIsdelete;

    public String getRfidtags() {
        return rftags;
    }

    public void setRfidtags(String rfidtags) {
        this.rftags = rfidtags;
    }

    public boolean isbIsdelete() {
        return bIsdelete;
    }

    public void setbIsdelete(boolean bIsdelete) {
        this.bIsdelete = bIsdelete;
    }

}
