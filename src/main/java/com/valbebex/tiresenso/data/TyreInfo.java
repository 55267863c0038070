/*
 * Mutable bean with sixteen fields for one tyre on a vehicle, mixing string identifiers and text
 * with boxed Integer counts; it has no logic, only accessors. Accessor names do not all follow the
 * field names, so callers must use the exact method names shown here rather than ones built from
 * the fields.
 */
package com.valbebex.tiresenso.data;

public class TyreInfo
{
    /**
     * Every Integer field starts as null, so unboxing an unset value to int throws
     * NullPointerException, and any arithmetic on these must check for null first.
     */
    private Integer vehid;
    private String vehnum;
    private String refno;
    private String tyrenum;
    private String brandnm;
    private Integer rcptmnth;
    private Integer kmrun;
    private Integer lifemi;
    private Integer prvlimi;
    private Integer totmi;
    private String remk;
    private String unldt;
    private Integer onkm;
    /**
     * Accessed through getwP and setwP, keeping the lowercase w of the field name.
     */
    private String wP;
    private Integer tylife;
    private String spny;

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public String getBrandnm() {
        return brandnm;
    }

    public void setBrandnm(String brandnm) {
        this.brandnm = brandnm;
    }

    public String getTyrenum() {
        return tyrenum;
    }

    public void setTyrenum(String tyrenum) {
        this.tyrenum = tyrenum;
    }

    public Integer getTylife() {
        return tylife;
    }

    /**
     * Setter is named setTyrelife while the getter is getTylife; both act on tylife.
     */
    public void setTyrelife(Integer tylife) {
        this.tylife = tylife;
    }

    public String getSpny() {
        return spny;
    }

    public void setSpny(String spny) {
        this.spny = spny;
    }

    public Integer getOnkm() {
        return onkm;
    }

    public void setOnkm(Integer onkm) {
        this.onkm = onkm;
    }

    public String getwP() {
        return wP;
    }

    public void setwP(String wP) {
        this.wP = wP;
    }


    public Integer getRcptmnth() {
        return rcptmnth;
    }

    public void setRcptmnth(Integer rcptmnth) {
        this.rcptmnth = rcptmnth;
    }

    public Integer getKmrun() {
        return kmrun;
    }

    public void setKmrun(Integer kmrun) {
        this.kmrun = kmrun;
    }


    public Integer getLifemi() {
        return lifemi;
    }

    public void setLifemi(Integer lifemi) {
        this.lifemi = lifemi;
    }

    /**
     * Named getPrvliMi and setPrvliMi, with a capital M that the field prvlimi lacks.
     */
    public Integer getPrvliMi() {
        return prvlimi;
    }

    public void setPrvliMi(Integer prvlimi) {
        this.prvlimi = prvlimi;
    }

    public Integer getTotmi() {
        return totmi;
    }

    public void setTotmi(Integer totmi) {
        this.totmi = totmi;
    }

    public String getRemk() {
        return remk;
    }

    public void setRemk(String remk) {
        this.remk = remk;
    }

    public String getUnldt() {
        return unldt;
    }

    public void setUnldt(String unldt) {
        this.unldt = unldt;
    }

    public Integer getVehid() {
        return vehid;
    }

    public void setVehid(Integer vehid) {
        this.vehid = vehid;
    }

    public String getVehnum() {
        return vehnum;
    }

    public void setVehnum(String vehnum) {
        this.vehnum = vehnum;
    }

}
