/*
 * Holds a set of contact, agent and activity strings, including a current activity with its dates
 * and status and a next activity with its own dates, each set and read through a plain getter and
 * setter. No accessor parses, validates or links one field to another, so whatever fills the
 * object must keep related values such as ACTIVITY_ID and ACTIVITY consistent itself.
 */
package com.pririvo.pace.model;

public class To_Do_Model {

    /**
     * All nineteen fields are package-private Strings that start as null, so classes in this
     * package can read or write them without the accessors.
     */
    String NAME, MOBILE, EMAIL_ID, ID, ID1, AGENT_NAME, ACTIVTY_DATE,
            ACTIVTY_DATE1, ACTIVITY_ID, EMP_PROFILE,
            ACTIVITY, NEXT_ACTIVITY_ID, NEXT_ACTIVITYDATE,
            NEXT_ACTIVITYDATE1, NEXT_ACTIVITY, WK, ACTIVITY_STATUS, LEAD_STATUS, WK_COUNT;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String nAME) {
        NAME = nAME;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String mOBILE) {
        MOBILE = mOBILE;
    }

    public String getEMAIL_ID() {
        return EMAIL_ID;
    }

    public void setEMAIL_ID(String eMAIL_ID) {
        EMAIL_ID = eMAIL_ID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    /**
     * ID1 is a field of its own; setting ID leaves it untouched, and the reverse holds too.
     */
    public String getID1() {
        return ID1;
    }

    public void setID1(String iD1) {
        ID1 = iD1;
    }

    public String getAGENT_NAME() {
        return AGENT_NAME;
    }

    public void setAGENT_NAME(String aGENT_NAME) {
        AGENT_NAME = aGENT_NAME;
    }

    /**
     * The spelling ACTIVTY is part of the public getter and setter names.
     */
    public String getACTIVTY_DATE() {
        return ACTIVTY_DATE;
    }

    public void setACTIVTY_DATE(String aCTIVTY_DATE) {
        ACTIVTY_DATE = aCTIVTY_DATE;
    }

    /**
     * ACTIVTY_DATE1 is stored apart from ACTIVTY_DATE; neither setter copies into the other, so a
     * caller wanting both filled must call both setters.
     */
    public String getACTIVTY_DATE1() {
        return ACTIVTY_DATE1;
    }

    public void setACTIVTY_DATE1(String aCTIVTY_DATE1) {
        ACTIVTY_DATE1 = aCTIVTY_DATE1;
    }

    public String getACTIVITY_ID() {
        return ACTIVITY_ID;
    }

    public void setACTIVITY_ID(String aCTIVITY_ID) {
        ACTIVITY_ID = aCTIVITY_ID;
    }

    public String getACTIVITY() {
        return ACTIVITY;
    }

    public void setACTIVITY(String aCTIVITY) {
        ACTIVITY = aCTIVITY;
    }

    public String getNEXT_ACTIVITY_ID() {
        return NEXT_ACTIVITY_ID;
    }

    public void setNEXT_ACTIVITY_ID(String nEXT_ACTIVITY_ID) {
        NEXT_ACTIVITY_ID = nEXT_ACTIVITY_ID;
    }

    /**
     * This name has no underscore between ACTIVITY and DATE, unlike ACTIVTY_DATE, so callers must
     * use getNEXT_ACTIVITYDATE and setNEXT_ACTIVITYDATE spelled exactly so.
     */
    public String getNEXT_ACTIVITYDATE() {
        return NEXT_ACTIVITYDATE;
    }

    public void setNEXT_ACTIVITYDATE(String nEXT_ACTIVITYDATE) {
        NEXT_ACTIVITYDATE = nEXT_ACTIVITYDATE;
    }

    public String getNEXT_ACTIVITYDATE1() {
        return NEXT_ACTIVITYDATE1;
    }

    public void setNEXT_ACTIVITYDATE1(String nEXT_ACTIVITYDATE1) {
        NEXT_ACTIVITYDATE1 = nEXT_ACTIVITYDATE1;
    }

    public String getNEXT_ACTIVITY() {
        return NEXT_ACTIVITY;
    }

    public void setNEXT_ACTIVITY(String nEXT_ACTIVITY) {
        NEXT_ACTIVITY = nEXT_ACTIVITY;
    }

    public String getACTIVITY_STATUS() {
        return ACTIVITY_STATUS;
    }

    public void setACTIVITY_STATUS(String aCTIVITY_STATUS) {
        ACTIVITY_STATUS = aCTIVITY_STATUS;
    }

    public String getLEAD_STATUS() {
        return LEAD_STATUS;
    }

    public void setLEAD_STATUS(String lEAD_STATUS) {
        LEAD_STATUS = lEAD_STATUS;
    }

    public String getWK() {
        return WK;
    }

    public void setWK(String wK) {
        WK = wK;
    }

    /**
     * WK_COUNT is text; a stored "3" must be parsed, for example with Integer.parseInt, before it
     * can become 4, and Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    public String getWK_COUNT() {
        return WK_COUNT;
    }

    public void setWK_COUNT(String wK_COUNT) {
        WK_COUNT = wK_COUNT;
    }

    public String getEMP_PROFILE() {
        return EMP_PROFILE;
    }

    public void setEMP_PROFILE(String eMP_PROFILE) {
        EMP_PROFILE = eMP_PROFILE;
    }

}
