/*
 * Holds one expense as nine string fields with matching getters and setters; values are stored and
 * returned unchanged and start null.
 */
package com.pririvo.pace.model;

public class My_Expense_Model {
    /**
     * AMOUNT and EXPENSE_DATE are text, so summing amounts or comparing dates requires parsing
     * them first. APPROVAL_STATUS and PAYMENT_DISPATCHED are likewise free text, with no allowed
     * values enforced here.
     */
    String ID, EXPENSE_ID, USER_ID,BILL_NO,EXPENSE_DATE,AMOUNT,APPROVAL_STATUS,PAYMENT_DISPATCHED,EXPENSE_NAME;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * EXPENSE_ID and ID are separate fields; neither setter touches the other.
     */
    public String getEXPENSE_ID() {
        return EXPENSE_ID;
    }

    public void setEXPENSE_ID(String EXPENSE_ID) {
        this.EXPENSE_ID = EXPENSE_ID;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getBILL_NO() {
        return BILL_NO;
    }

    public void setBILL_NO(String BILL_NO) {
        this.BILL_NO = BILL_NO;
    }

    public String getEXPENSE_DATE() {
        return EXPENSE_DATE;
    }

    public void setEXPENSE_DATE(String EXPENSE_DATE) {
        this.EXPENSE_DATE = EXPENSE_DATE;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    /**
     * A null, empty or non-numeric amount is accepted as is.
     */
    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getAPPROVAL_STATUS() {
        return APPROVAL_STATUS;
    }

    public void setAPPROVAL_STATUS(String APPROVAL_STATUS) {
        this.APPROVAL_STATUS = APPROVAL_STATUS;
    }

    public String getPAYMENT_DISPATCHED() {
        return PAYMENT_DISPATCHED;
    }

    public void setPAYMENT_DISPATCHED(String PAYMENT_DISPATCHED) {
        this.PAYMENT_DISPATCHED = PAYMENT_DISPATCHED;
    }

    public String getEXPENSE_NAME() {
        return EXPENSE_NAME;
    }

    public void setEXPENSE_NAME(String EXPENSE_NAME) {
        this.EXPENSE_NAME = EXPENSE_NAME;
    }
}
