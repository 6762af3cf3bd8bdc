/*
 * Wraps one list of Leads_Not_AdminModel; getter and setter pass the same list reference, never a
 * copy.
 */
package com.pririvo.pace.model;

import java.util.ArrayList;

public class Week_Leads_Not_AgentModel {

	ArrayList<Leads_Not_AdminModel> LeadsList;

	public ArrayList<Leads_Not_AdminModel> getLeadsList() {
		return LeadsList;
	}

	public void setLeadsList(ArrayList<Leads_Not_AdminModel> leadsList) {
		LeadsList = leadsList;
	}

}
