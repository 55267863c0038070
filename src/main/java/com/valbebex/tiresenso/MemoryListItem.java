/*
 * Pairs address labels with values by index; the default constructor fills four bit offsets with
 * "0000", and the other keeps the given arrays.
 */
package com.valbebex.tiresenso;

public class MemoryListItem
{
    public String[] Address;
	public String[] Value;

    public MemoryListItem(){
        this.Address=new String[]{"0bit","16bit","32bit","48bit"};
        this.Value=new String[]{"0000","0000","0000","0000"};
    }
    
    public MemoryListItem(String[] address,String[] read){
        this.Address=address;
        this.Value = read;
    }
}
