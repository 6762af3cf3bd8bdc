/*
 * Carries a budget's BUDGET_TEXT and BUDGET_VALUE as strings, together with a string-to-string
 * map; the accessors only read or replace the stored references.
 */
package com.pririvo.pace.model;

import java.util.HashMap;

public class Create_Lead_MaxBudget_Model {
    String BUDGET_TEXT,BUDGET_VALUE;

    HashMap<String,String> mMaxBudgetHashMap;

    public String getBUDGET_TEXT() {
        return BUDGET_TEXT;
    }

    public void setBUDGET_TEXT(String BUDGET_TEXT) {
        this.BUDGET_TEXT = BUDGET_TEXT;
    }

    public String getBUDGET_VALUE() {
        return BUDGET_VALUE;
    }

    public void setBUDGET_VALUE(String BUDGET_VALUE) {
        this.BUDGET_VALUE = BUDGET_VALUE;
    }

    /**
     * Returns the map instance last passed to the setter, or null if none was set; because it is
     * not copied, changes made by the caller show up here.
     */
    public HashMap<String, String> getmMaxBudgetHashMap() {
        return mMaxBudgetHashMap;
    }

    public void setmMaxBudgetHashMap(HashMap<String, String> mMaxBudgetHashMap) {
        this.mMaxBudgetHashMap = mMaxBudgetHashMap;
    }
}
