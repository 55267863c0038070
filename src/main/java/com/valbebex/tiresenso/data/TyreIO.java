/*
 * Mutable record of one tyre in/out entry; ReportAdapter shows dt, veh, tyrein, tyreout and sync,
 * and its filter matches on dt.
 */
package com.valbebex.tiresenso.data;

public class TyreIO

{
    /**
     * Has accessors but is not displayed by ReportAdapter.
     */
    private String trnid;
    private String dt;
    private String veh;
    private String tyrein;
    private String tyreout;
    private String sync;

    public String gettrnid() {
        return trnid;
    }

    public void settrnid(String trnid) {
        this.trnid = trnid;
    }

    public String getdt() {
        return dt;
    }

    public void setdt(String dt) {
        this.dt = dt;
    }

    public String getveh() {
        return veh;
    }

    public void setveh(String veh) {
        this.veh = veh;
    }

    /**
     * Accessor names gettyrei and settyrei differ from the field name tyrein; the same holds for
     * gettyreo and tyreout.
     */
    public String gettyrei() {
        return tyrein;
    }

    public void settyrei(String tyrein) {
        this.tyrein = tyrein;
    }

    public String gettyreo() {
        return tyreout;
    }

    public void settyreo(String tyreout) {
        this.tyreout = tyreout;
    }

    public String getsync() {
        return sync;
    }

    public void setsync(String sync) {
        this.sync = sync;
    }

}
