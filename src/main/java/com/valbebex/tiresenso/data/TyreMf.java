/*
 * Holds a tyre manufacturer's id, name and code; tyremfid matches in name and type the field
 * TyreBrand carries.
 */
package com.valbebex.tiresenso.data;

public class TyreMf {

    private Integer tyremfid;
    private String tyremfname;
    private String tyremfcode;


    public Integer getTyremfid() {
        return tyremfid;
    }

    public void setTyremfid(Integer tyremfid) {
        this.tyremfid = tyremfid;
    }

    public String getTyremfname() {
        return tyremfname;
    }

    public void setTyremfname(String tyremfname) {
        this.tyremfname = tyremfname;
    }

    public String getTyremfcode() {
        return tyremfcode;
    }

    public void setTyremfcode(String tyremfcode) {
        this.tyremfcode = tyremfcode;
    }

}
