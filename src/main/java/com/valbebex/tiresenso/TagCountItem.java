/*
 * Holds a tag string with a count that is one on construction.
 */
package com.valbebex.tiresenso;

public class TagCountItem {
	public String Tag;
	public int Count;
	
	public TagCountItem(String strTag)
	{
		this.Tag = strTag;
		this.Count = 1;
	}
}
