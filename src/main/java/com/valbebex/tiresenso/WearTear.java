/*
 * Carries one wear/tear record as four strings: an id and type for the wear, and an id and text
 * for the corrective action. Each field is read and written through its own getter and setter,
 * with no checks or defaults, so unset fields stay null.
 */
package com.valbebex.tiresenso;

/**
 * Plain holder for one wear/tear type with its corrective action, as WearTearList reads it.
 */
public class WearTear {

    private String wearTearid;
    private String waerTearType;
    private String actionId;
    private String action;

    public String getWearTearid() {
        return wearTearid;
    }

    public void setWearTearid(String wearTearid) {
        this.wearTearid = wearTearid;
    }

    public String getWaerTearType() {
        return waerTearType;
    }

    public void setWaerTearType(String waerTearType) {
        this.waerTearType = waerTearType;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
