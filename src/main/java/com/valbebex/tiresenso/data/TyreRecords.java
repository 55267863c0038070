/*
 * Mutable bean for one tyre entry: number, position, condition text, air pressure, vehicle type,
 * remark, wear and action, with one getter and setter per field.
 */
package com.valbebex.tiresenso.data;

public class TyreRecords
{
    private String tireno;
    private String pos;
    private String tdf;
    /**
     * The only numeric field, a boxed Double, so it is null until set and must be checked before
     * unboxing to double.
     */
    private Double airpr;
    private String vehtype;
    private String rmk;
    private String wear;
    private String action;

    public String gettireno() {
        return tireno;
    }

    public void settireno(String tireno) {
        this.tireno = tireno;
    }

    public String getpos() {
        return pos;
    }

    public void setpos(String pos) {
        this.pos = pos;
    }

    public String gettdf() {
        return tdf;
    }

    public void settdf(String tdf) {
        this.tdf = tdf;
    }

    public Double getairpr() {
        return airpr;
    }

    public void setairpr(Double airpr) {
        this.airpr = airpr;
    }

    public String getvehtype() {
        return vehtype;
    }

    public void setvehtype(String vehtype) {
        this.vehtype = vehtype;
    }

    public String getrmk() {
        return rmk;
    }

    public void setrmk(String rmk) {
        this.rmk = rmk;
    }

    /**
     * Unlike the other accessors here, getWear and setWear start the field name with a capital
     * letter.
     */
    public String getWear() {
        return wear;
    }

    public void setWear(String wear) {
        this.wear = wear;
    }

    public String getaction() {
        return action;
    }

    public void setaction(String action) {
        this.action = action;
    }
}
