/*
 * Holds one brokerage row as four text fields, each with a getter and setter pair; nothing is
 * computed, parsed or checked, and every field stays null until its setter runs.
 */
package com.pririvo.pace.model;

public class BrokerageModel {

    String lBrokerageId;
    String Revenue_From;
    String Revenue_To;
    /**
     * Both revenue bounds and the percentage are kept as text. Nothing here converts or compares
     * them, so a From value above To is accepted as given.
     */
    String Brokerage_Percentage;

    public String getlBrokerageId() {
        return lBrokerageId;
    }

    public void setlBrokerageId(String lBrokerageId) {
        this.lBrokerageId = lBrokerageId;
    }

    public String getRevenue_From() {
        return Revenue_From;
    }

    public void setRevenue_From(String revenue_From) {
        Revenue_From = revenue_From;
    }

    public String getRevenue_To() {
        return Revenue_To;
    }

    public void setRevenue_To(String revenue_To) {
        Revenue_To = revenue_To;
    }

    public String getBrokerage_Percentage() {
        return Brokerage_Percentage;
    }

    public void setBrokerage_Percentage(String brokerage_Percentage) {
        Brokerage_Percentage = brokerage_Percentage;
    }
}
