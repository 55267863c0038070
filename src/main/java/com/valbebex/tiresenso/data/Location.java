/*
 * Mutable bean for a location's id, name and address; locid is a boxed Integer and stays null
 * until set.
 */
package com.valbebex.tiresenso.data;

public class Location {

    private Integer locid;
    private String locname;
    private String addr;

    public Integer getlocid() {
        return locid;
    }

    public void setlocid(Integer locid) {
        this.locid = locid;
    }

    public String getlocname() {
        return locname;
    }

    public void setlocname(String locname) {
        this.locname = locname;
    }

    public String getaddr() {
        return addr;
    }

    public void setaddr(String addr) {
        this.addr = addr;
    }

}
