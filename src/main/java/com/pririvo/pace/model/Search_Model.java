/*
 * Holds one row of lead and activity data as plain strings, written through setters and read back
 * through getters. No field is parsed, checked or derived from another, so values such as BUDGET
 * or TIMESTAMP stay exactly the text that was set.
 */
package com.pririvo.pace.model;

public class Search_Model {
	
	/**
	 * All twenty fields are package-private Strings that start as null, so classes in
	 * com.pririvo.pace.model can read or write them without going through the accessors.
	 */
	String LEAD_ID,ID,MODIFIED_BY,TIMESTAMP,NAME,MOBILE,EMAIL_ID,LEAD_TYPE,LEAD_SOURCE,PROJECT,BUDGET,LOCATION,WK,ACTIVITY_STATUS,LOG_ACTIVITY_ID,ACTIVITY_ID,ACTIVITY_TYPE,READ_STATUS,AGENT_NAME,CITY_NAME;

	public String getLEAD_ID() {
		return LEAD_ID;
	}

	/**
	 * Each setter stores the given reference as is, null included, and a later call replaces the
	 * earlier value.
	 */
	public void setLEAD_ID(String lEAD_ID) {
		LEAD_ID = lEAD_ID;
	}

	/**
	 * ID is kept apart from LEAD_ID, LOG_ACTIVITY_ID and ACTIVITY_ID; setting one never changes
	 * the others.
	 */
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getMODIFIED_BY() {
		return MODIFIED_BY;
	}

	public void setMODIFIED_BY(String mODIFIED_BY) {
		MODIFIED_BY = mODIFIED_BY;
	}

	public String getTIMESTAMP() {
		return TIMESTAMP;
	}

	public void setTIMESTAMP(String tIMESTAMP) {
		TIMESTAMP = tIMESTAMP;
	}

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

	public String getLEAD_TYPE() {
		return LEAD_TYPE;
	}

	public void setLEAD_TYPE(String lEAD_TYPE) {
		LEAD_TYPE = lEAD_TYPE;
	}

	public String getLEAD_SOURCE() {
		return LEAD_SOURCE;
	}

	public void setLEAD_SOURCE(String lEAD_SOURCE) {
		LEAD_SOURCE = lEAD_SOURCE;
	}

	public String getPROJECT() {
		return PROJECT;
	}

	public void setPROJECT(String pROJECT) {
		PROJECT = pROJECT;
	}

	/**
	 * BUDGET is text, so comparing two values compares characters: "9" sorts after "10" unless a
	 * caller parses them first.
	 */
	public String getBUDGET() {
		return BUDGET;
	}

	public void setBUDGET(String bUDGET) {
		BUDGET = bUDGET;
	}

	public String getLOCATION() {
		return LOCATION;
	}

	public void setLOCATION(String lOCATION) {
		LOCATION = lOCATION;
	}

	public String getWK() {
		return WK;
	}

	public void setWK(String wK) {
		WK = wK;
	}

	public String getACTIVITY_STATUS() {
		return ACTIVITY_STATUS;
	}

	public void setACTIVITY_STATUS(String aCTIVITY_STATUS) {
		ACTIVITY_STATUS = aCTIVITY_STATUS;
	}

	public String getLOG_ACTIVITY_ID() {
		return LOG_ACTIVITY_ID;
	}

	public void setLOG_ACTIVITY_ID(String lOG_ACTIVITY_ID) {
		LOG_ACTIVITY_ID = lOG_ACTIVITY_ID;
	}

	public String getACTIVITY_ID() {
		return ACTIVITY_ID;
	}

	public void setACTIVITY_ID(String aCTIVITY_ID) {
		ACTIVITY_ID = aCTIVITY_ID;
	}

	public String getACTIVITY_TYPE() {
		return ACTIVITY_TYPE;
	}

	public void setACTIVITY_TYPE(String aCTIVITY_TYPE) {
		ACTIVITY_TYPE = aCTIVITY_TYPE;
	}

	public String getREAD_STATUS() {
		return READ_STATUS;
	}

	public void setREAD_STATUS(String rEAD_STATUS) {
		READ_STATUS = rEAD_STATUS;
	}

	public String getAGENT_NAME() {
		return AGENT_NAME;
	}

	public void setAGENT_NAME(String aGENT_NAME) {
		AGENT_NAME = aGENT_NAME;
	}

	public String getCITY_NAME() {
		return CITY_NAME;
	}

	public void setCITY_NAME(String cITY_NAME) {
		CITY_NAME = cITY_NAME;
	}

}
