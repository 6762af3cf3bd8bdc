/*
 * Carries a lead source's SOURCE_ID and SOURCE_NAME as text, together with a string-to-string map;
 * the accessors only read or replace the stored references.
 */
package com.pririvo.pace.model;

import java.util.HashMap;

public class Create_Lead_LeadSource_Model {
    String SOURCE_ID, SOURCE_NAME;

    HashMap<String,String> mSourceLeadHashMap;

    public String getSOURCE_ID() {
        return SOURCE_ID;
    }

    public void setSOURCE_ID(String SOURCE_ID) {
        this.SOURCE_ID = SOURCE_ID;
    }

    public String getSOURCE_NAME() {
        return SOURCE_NAME;
    }

    public void setSOURCE_NAME(String SOURCE_NAME) {
        this.SOURCE_NAME = SOURCE_NAME;
    }

    /**
     * Returns the stored map itself, not a copy, so edits made through it change this object's
     * map; it is null until the setter has run.
     */
    public HashMap<String, String> getmSourceLeadHashMap() {
        return mSourceLeadHashMap;
    }

    public void setmSourceLeadHashMap(HashMap<String, String> mSourceLeadHashMap) {
        this.mSourceLeadHashMap = mSourceLeadHashMap;
    }
}
