/*
 * Mutable holder for one report row that ReportAdapter displays and filters; its filter matches
 * the search text against tdate, so tdate must be non-null whenever a non-empty filter runs.
 */
package com.valbebex.tiresenso.data;

public class Report {
    private String transid;
    private String tdate;
    private String vehtyp;
    private String vehno;
    /**
     * ReportAdapter labels nostyr "No. of Tyres" and cnt "Recorded Tyre Count"; both are boxed, so
     * an unset value prints as "null" there and throws NullPointerException if unboxed to int.
     */
    private Integer nostyr;
    private Integer cnt;
    private String syncr;

    public String gettransid() {
        return transid;
    }

    public void settransid(String transid) {
        this.transid = transid;
    }

    public String getvehtyp() {
        return vehtyp;
    }

    public void setvehtyp(String vehtyp) {
        this.vehtyp = vehtyp;
    }

    public String getvehno() {
        return vehno;
    }

    public void setvehno(String vehno) {
        this.vehno = vehno;
    }

    public String gettdate() {
        return tdate;
    }

    public void settdate(String tdate) {
        this.tdate = tdate;
    }

    public Integer getnostyr() {
        return nostyr;
    }

    public void setnostyr(Integer nostyr) {
        this.nostyr = nostyr;
    }

    public Integer getcnt() {
        return cnt;
    }

    public void setcnt(Integer cnt) {
        this.cnt = cnt;
    }

    public String getsyncr() {
        return syncr;
    }

    public void setsyncr(String syncr) {
        this.syncr = syncr;
    }

}
