/*
 * Mutable bean for one vehicle: numeric id, code, type id and name, registration code and driver
 * name and code, each with a getter and setter whose name keeps the field's lowercase spelling.
 */
package com.valbebex.tiresenso.data;

public class Vehicle {

    /**
     * The only boxed Integer here; it stays null until setvehid is called.
     */
    private Integer vehid;
    private String vehcode;
    /**
     * Held as a String even though vehid is an Integer, so comparing a type id with a numeric id
     * needs a conversion first.
     */
    private String vehTypeid;
    private String vehType;
    private String regcode;
    private String driver;
    private String drvcode;


    public Integer getvehid() {
        return vehid;
    }

    public void setvehid(Integer vehid) {
        this.vehid = vehid;
    }

    public String getvehcode() {
        return vehcode;
    }

    public void setvehcode(String vehcode) {
        this.vehcode = vehcode;
    }

    public String getvehTypeid() {
        return vehTypeid;
    }

    public void setvehTypeid(String vehTypeid) {
        this.vehTypeid = vehTypeid;
    }

    public String getvehType() {
        return vehType;
    }

    public void setvehType(String vehType) {
        this.vehType = vehType;
    }

    public String getregcode() {
        return regcode;
    }

    public void setregcode(String regcode) {
        this.regcode = regcode;
    }

    public String getdriver() {
        return driver;
    }

    public void setdriver(String driver) {
        this.driver = driver;
    }

    public String getdrvcode() {
        return drvcode;
    }

    public void setdrvcode(String drvcode) {
        this.drvcode = drvcode;
    }

}
