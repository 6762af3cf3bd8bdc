/*
 * Holds six string fields for one row, each reachable through a getter and setter that pass the
 * value through unchanged.
 */
package com.pririvo.pace.model;

public class Leads_Not_AdminModel {
    /**
     * TIMESTAMP and NextActivity are plain text. Their accessors sit at the top of the class, out
     * of field order, but behave like the rest.
     */
    String LOCATION, LEAD_COUNT,WK,EMP_PROFILE,TIMESTAMP,NextActivity;

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }

    public String getNextActivity() {
        return NextActivity;
    }

    public void setNextActivity(String nextActivity) {
        // No this. prefix is needed here because the parameter nextActivity differs from the field
        // NextActivity in case.
        NextActivity = nextActivity;
    }

    public void setTIMESTAMP(String TIMESTAMP) {
        this.TIMESTAMP = TIMESTAMP;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getLEAD_COUNT() {
        return LEAD_COUNT;
    }

    public void setLEAD_COUNT(String LEAD_COUNT) {
        this.LEAD_COUNT = LEAD_COUNT;
    }

    public String getWK() {
        return WK;
    }

    public void setWK(String WK) {
        this.WK = WK;
    }

    public String getEMP_PROFILE() {
        return EMP_PROFILE;
    }

    public void setEMP_PROFILE(String EMP_PROFILE) {
        this.EMP_PROFILE = EMP_PROFILE;
    }
}
