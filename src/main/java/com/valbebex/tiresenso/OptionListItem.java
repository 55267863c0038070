/*
 * Holds a name and a hint, both empty by default or set directly by the two-argument constructor.
 */
package com.valbebex.tiresenso;

public class OptionListItem
{
    public String Name;
    public String Hint;

    public OptionListItem(){
        this.Name="";
        this.Hint="";
    }

    public OptionListItem(String name,String hint){
        this.Name=name;
        this.Hint = hint;
    }
}
