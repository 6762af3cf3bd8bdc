/*
 * Holds one lead row with setters for every field but getters only for Id, Time, Name and
 * Read_Status. LeadId, Mobile, Email, LeadType, LeadSource, Budget, Area, Location and WK can be
 * written through this class but not read back through it.
 */
package com.pririvo.pace.model;

/**
 * One lead of an agent's weekly lead list. All values are kept as the service's Strings and are
 * null until set.
 */
public class Leads {

	/**
	 * The fields are package-private, so other classes in the model package can read the ones
	 * without getters directly.
	 */
	String LeadId, Id, Time, Name, Mobile, Email, LeadType, LeadSource, Budget, Area, Location,
			Read_Status, WK;

	public void setLeadId(String leadId) {
		LeadId = leadId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setLeadType(String leadType) {
		LeadType = leadType;
	}

	public void setLeadSource(String leadSource) {
		LeadSource = leadSource;
	}

	public void setBudget(String budget) {
		Budget = budget;
	}

	public void setArea(String area) {
		Area = area;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getRead_Status() {
		return Read_Status;
	}

	public void setRead_Status(String read_Status) {
		Read_Status = read_Status;
	}

	public void setWK(String wK) {
		WK = wK;
	}
}
