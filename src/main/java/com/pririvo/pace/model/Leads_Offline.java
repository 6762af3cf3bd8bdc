/*
 * Holds one lead as a flat record of twenty string fields, each with its own getter and setter.
 * Every field starts null and changes only through its own setter. No setter validates, trims or
 * parses its argument, so dates, ids and the time stamp are kept exactly as given, and getters
 * return the stored reference.
 */
package com.pririvo.pace.model;

public class Leads_Offline {
    String LeadId,BuyrID,Name,Mobile,Email,Lead_Type,Lead_Source,Lead_Budget,LeadLocation,LeadClosure;
    /**
     * The current activity is split into type, id and date, and the LeadNextActivity fields below
     * mirror that split. The two sets are independent, so promoting a next activity to the current
     * one means copying all three values by hand.
     */
    String LeadActivityType,LeadActivityID,LeadActivityDate;
    String LeadWk;
    String LeadNextActivityType,LeadNextActivityID,LeadNextActivityDate,Area;
    /**
     * lTimeStamp keeps its lower-case l in its accessor names, getlTimeStamp and setlTimeStamp,
     * unlike the other fields here.
     */
    String lTimeStamp,ReasonId;

    public String getReasonId() {
        return ReasonId;
    }

    public void setReasonId(String reasonId) {
        ReasonId = reasonId;
    }

    public String getlTimeStamp() {
        return lTimeStamp;
    }

    public void setlTimeStamp(String lTimeStamp) {
        this.lTimeStamp = lTimeStamp;
    }

    public String getLeadNextActivityID() {
        return LeadNextActivityID;
    }

    public void setLeadNextActivityID(String leadNextActivityID) {
        LeadNextActivityID = leadNextActivityID;
    }

    public String getLeadNextActivityDate() {
        return LeadNextActivityDate;
    }

    public void setLeadNextActivityDate(String leadNextActivityDate) {
        LeadNextActivityDate = leadNextActivityDate;
    }

    public String getLeadNextActivityType() {
        return LeadNextActivityType;
    }

    public void setLeadNextActivityType(String leadNextActivityType) {
        LeadNextActivityType = leadNextActivityType;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getLeadId() {
        return LeadId;
    }

    /**
     * Most setters here assign without this. because the parameter differs from the field in case,
     * such as leadId and LeadId. Renaming a parameter to match its field exactly would turn the
     * line into a self-assignment and leave the field null.
     */
    public void setLeadId(String leadId) {
        LeadId = leadId;
    }

    public String getBuyrID() {
        return BuyrID;
    }

    public void setBuyrID(String buyrIs) {
        BuyrID = buyrIs;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getLead_Type() {
        return Lead_Type;
    }

    public void setLead_Type(String lead_Type) {
        Lead_Type = lead_Type;
    }

    public String getLead_Source() {
        return Lead_Source;
    }

    public void setLead_Source(String lead_Source) {
        Lead_Source = lead_Source;
    }

    public String getLead_Budget() {
        return Lead_Budget;
    }

    public void setLead_Budget(String lead_Budget) {
        Lead_Budget = lead_Budget;
    }

    public String getLeadLocation() {
        return LeadLocation;
    }

    public void setLeadLocation(String leadLocation) {
        LeadLocation = leadLocation;
    }

    public String getLeadWk() {
        return LeadWk;
    }

    public void setLeadWk(String leadWk) {
        LeadWk = leadWk;
    }

    public String getLeadActivityDate() {
        return LeadActivityDate;
    }

    public void setLeadActivityDate(String leadActivityDate) {
        LeadActivityDate = leadActivityDate;
    }

    public String getLeadActivityID() {
        return LeadActivityID;
    }

    public void setLeadActivityID(String leadActivityID) {
        LeadActivityID = leadActivityID;
    }

    public String getLeadActivityType() {
        return LeadActivityType;
    }

    public void setLeadActivityType(String leadActivityType) {
        LeadActivityType = leadActivityType;
    }

    public String getLeadClosure() {
        return LeadClosure;
    }

    public void setLeadClosure(String leadClosure) {
        LeadClosure = leadClosure;
    }

}
