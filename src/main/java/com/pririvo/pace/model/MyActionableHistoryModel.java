/*
 * Holds one history entry as eleven string fields, pairing ACTIVITY_ID, ACTIVITY and ACTIVTY_DATE
 * with their NEXT_ counterparts, plus LEAD_ID, TIME_STAMP and PROJECT values. Each field has a
 * getter and setter that copy the value through unchanged and perform no checks.
 */
package com.pririvo.pace.model;

public class MyActionableHistoryModel {

    /**
     * ACTIVTY_DATE and NEXT_ACTIVITYDATE follow different spellings, and their accessors copy
     * those spellings exactly.
     */
    String ID,ID1,ACTIVITY_ID,ACTIVITY,ACTIVTY_DATE,NEXT_ACTIVITY_ID,NEXT_ACTIVITY,NEXT_ACTIVITYDATE,LEAD_ID,TIME_STAMP,PROJECT;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * ID1 is a separate field from ID; setting one leaves the other unchanged.
     */
    public String getID1() {
        return ID1;
    }

    public void setID1(String ID1) {
        this.ID1 = ID1;
    }

    /**
     * LEAD_ID and TIME_STAMP are stored as given. No ordering or date parsing happens here, so
     * sorting entries by time means parsing TIME_STAMP first.
     */
    public String getLEAD_ID() {
        return LEAD_ID;
    }

    public void setLEAD_ID(String LEAD_ID) {
        this.LEAD_ID = LEAD_ID;
    }

    public String getTIME_STAMP() {
        return TIME_STAMP;
    }

    public void setTIME_STAMP(String TIME_STAMP) {
        this.TIME_STAMP = TIME_STAMP;
    }

    public String getPROJECT() {
        return PROJECT;
    }

    public void setPROJECT(String PROJECT) {
        this.PROJECT = PROJECT;
    }

    public String getACTIVITY_ID() {
        return ACTIVITY_ID;
    }

    public void setACTIVITY_ID(String ACTIVITY_ID) {
        this.ACTIVITY_ID = ACTIVITY_ID;
    }

    public String getACTIVITY() {
        return ACTIVITY;
    }

    public void setACTIVITY(String ACTIVITY) {
        this.ACTIVITY = ACTIVITY;
    }

    public String getACTIVTY_DATE() {
        return ACTIVTY_DATE;
    }

    public void setACTIVTY_DATE(String ACTIVTY_DATE) {
        this.ACTIVTY_DATE = ACTIVTY_DATE;
    }

    /**
     * The NEXT_ fields are never filled from the current-activity fields; each must be set on its
     * own.
     */
    public String getNEXT_ACTIVITY_ID() {
        return NEXT_ACTIVITY_ID;
    }

    public void setNEXT_ACTIVITY_ID(String NEXT_ACTIVITY_ID) {
        this.NEXT_ACTIVITY_ID = NEXT_ACTIVITY_ID;
    }

    public String getNEXT_ACTIVITY() {
        return NEXT_ACTIVITY;
    }

    public void setNEXT_ACTIVITY(String NEXT_ACTIVITY) {
        this.NEXT_ACTIVITY = NEXT_ACTIVITY;
    }

    public String getNEXT_ACTIVITYDATE() {
        return NEXT_ACTIVITYDATE;
    }

    public void setNEXT_ACTIVITYDATE(String NEXT_ACTIVITYDATE) {
        this.NEXT_ACTIVITYDATE = NEXT_ACTIVITYDATE;
    }
}
