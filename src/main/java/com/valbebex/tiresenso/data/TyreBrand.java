/*
 * Holds a tyre brand's id, name and code plus tyremfid, a field with the same name and type as
 * TyreMf's own id; all fields are public as well as having accessors.
 */
package com.valbebex.tiresenso.data;

public class TyreBrand {

    /**
     * Unset ids stay null, and unboxing them to int throws NullPointerException.
     */
    public Integer tyrebrid;
    public Integer tyremfid;
    public String tyrebrname;
    public  String tyrebrcode;


    public Integer getTyrebrid() {
        return tyrebrid;
    }

    public void setTyrebrid(Integer tyrebrid) {
        this.tyrebrid = tyrebrid;
    }

    public Integer getTyremfid() {
        return tyremfid;
    }

    public void setTyremfid(Integer tyremfid) {
        this.tyremfid = tyremfid;
    }

    public String getTyrebrname() {
        return tyrebrname;
    }

    public void setTyrebrname(String tyrebrname) {
        this.tyrebrname = tyrebrname;
    }

    public String getTyrebrcode() {
        return tyrebrcode;
    }

    public void setTyrebrcode(String tyrebrcode) {
        this.tyrebrcode = tyrebrcode;
    }
}
