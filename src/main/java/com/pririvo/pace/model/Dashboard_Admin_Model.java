/*
 * Holds one dashboard row of ten string fields, read and written through plain getters and setters
 * with no conversion or checks.
 */
package com.pririvo.pace.model;

public class Dashboard_Admin_Model {
    /**
     * TOTAL is stored as text and is not derived from any other field here. Setting one field
     * never updates another, so a caller that changes a value must keep the rest in step itself.
     */
    String LOCATION, LOGIN_ID,EMP_NAME,PATCH_OUT,READ_STATUS,F2F,SV,DN,CLOSURE,TOTAL;

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getLOGIN_ID() {
        return LOGIN_ID;
    }

    public void setLOGIN_ID(String LOGIN_ID) {
        this.LOGIN_ID = LOGIN_ID;
    }

    public String getEMP_NAME() {
        return EMP_NAME;
    }

    public void setEMP_NAME(String EMP_NAME) {
        this.EMP_NAME = EMP_NAME;
    }

    public String getPATCH_OUT() {
        return PATCH_OUT;
    }

    public void setPATCH_OUT(String PATCH_OUT) {
        this.PATCH_OUT = PATCH_OUT;
    }

    public String getREAD_STATUS() {
        return READ_STATUS;
    }

    public void setREAD_STATUS(String READ_STATUS) {
        this.READ_STATUS = READ_STATUS;
    }

    public String getF2F() {
        return F2F;
    }

    /**
     * The parameter f2f differs from the field F2F only in case, which is why the assignment needs
     * no this. prefix. Renaming the parameter to F2F would make the line assign the parameter to
     * itself and leave the field null.
     */
    public void setF2F(String f2f) {
        F2F = f2f;
    }

    public String getSV() {
        return SV;
    }

    public void setSV(String SV) {
        this.SV = SV;
    }

    public String getDN() {
        return DN;
    }

    public void setDN(String DN) {
        this.DN = DN;
    }

    public String getCLOSURE() {
        return CLOSURE;
    }

    public void setCLOSURE(String CLOSURE) {
        this.CLOSURE = CLOSURE;
    }

    public String getTOTAL() {
        return TOTAL;
    }

    public void setTOTAL(String TOTAL) {
        this.TOTAL = TOTAL;
    }
}
