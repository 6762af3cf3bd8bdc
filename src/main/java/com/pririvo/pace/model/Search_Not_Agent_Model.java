/*
 * Holds one row of employee search data as eight String fields, each set and read through a
 * matching getter and setter with no parsing or validation.
 */
package com.pririvo.pace.model;

public class Search_Not_Agent_Model {
	/**
	 * Fields are package-private and null until set; LEAD and CLOSURE are stored as text, not
	 * numbers.
	 */
	String LOGIN_ID,EMP_NAME,CITY_NAME,LEAD,F2F,SV,DN,CLOSURE;

	public String getLOGIN_ID() {
		return LOGIN_ID;
	}

	public void setLOGIN_ID(String lOGIN_ID) {
		LOGIN_ID = lOGIN_ID;
	}

	public String getEMP_NAME() {
		return EMP_NAME;
	}

	public void setEMP_NAME(String eMP_NAME) {
		EMP_NAME = eMP_NAME;
	}

	public String getCITY_NAME() {
		return CITY_NAME;
	}

	public void setCITY_NAME(String cITY_NAME) {
		CITY_NAME = cITY_NAME;
	}

	public String getLEAD() {
		return LEAD;
	}

	public void setLEAD(String lEAD) {
		LEAD = lEAD;
	}

	public String getF2F() {
		return F2F;
	}

	public void setF2F(String f2f) {
		F2F = f2f;
	}

	public String getSV() {
		return SV;
	}

	public void setSV(String sV) {
		SV = sV;
	}

	public String getDN() {
		return DN;
	}

	public void setDN(String dN) {
		DN = dN;
	}

	public String getCLOSURE() {
		return CLOSURE;
	}

	public void setCLOSURE(String cLOSURE) {
		CLOSURE = cLOSURE;
	}

}
