/*
 * Holds a tyre id with two boxed Integer distance counts and a date string, each reached through
 * its own getter and setter.
 */
package com.valbebex.tiresenso.data;

public class TyreStats

{
    private String tyreid;
    /**
     * Unset counts are null, so adding or comparing them as int throws NullPointerException.
     */
    private Integer kmsonveh;
    private Integer totkms;
    private String ondate;

    public String getTyreid() {
        return tyreid;
    }

    public void setTyreid(String tyreid) {
        this.tyreid = tyreid;
    }

    public Integer getKmsonveh() {
        return kmsonveh;
    }

    public void setKmsonveh(Integer kmsonveh) {
        this.kmsonveh = kmsonveh;
    }

    public Integer getTotkms() {
        return totkms;
    }

    public void setTotkms(Integer totkms) {
        this.totkms = totkms;
    }

    public String getOndate() {
        return ondate;
    }

    public void setOndate(String ondate) {
        this.ondate = ondate;
    }

}
