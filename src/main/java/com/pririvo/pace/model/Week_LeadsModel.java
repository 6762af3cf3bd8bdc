/*
 * Wraps one list of Leads; the getter returns the stored list itself, not a copy.
 */
package com.pririvo.pace.model;

import java.util.ArrayList;

public class Week_LeadsModel {

	ArrayList<Leads> LeadsList;

	public ArrayList<Leads> getLeadsList() {
		return LeadsList;
	}

	public void setLeadsList(ArrayList<Leads> leadsList) {
		LeadsList = leadsList;
	}

}
