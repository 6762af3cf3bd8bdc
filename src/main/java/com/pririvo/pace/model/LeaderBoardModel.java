/*
 * Holds one leaderboard row as six strings, each with a getter and setter that store or return the
 * value unchanged.
 */
package com.pririvo.pace.model;

public class LeaderBoardModel {
    /**
     * POINT, TOTAL_POINT and SCORE are independent text fields. Nothing here derives SCORE from
     * the points or parses any of them, so ranking rows requires converting them to numbers first.
     */
    String LOGIN_ID,EMP_NAME,TRAINING_COUNT,POINT,TOTAL_POINT,SCORE;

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

    public String getTRAINING_COUNT() {
        return TRAINING_COUNT;
    }

    public void setTRAINING_COUNT(String TRAINING_COUNT) {
        this.TRAINING_COUNT = TRAINING_COUNT;
    }

    public String getPOINT() {
        return POINT;
    }

    public void setPOINT(String POINT) {
        this.POINT = POINT;
    }

    public String getTOTAL_POINT() {
        return TOTAL_POINT;
    }

    public void setTOTAL_POINT(String TOTAL_POINT) {
        this.TOTAL_POINT = TOTAL_POINT;
    }

    public String getSCORE() {
        return SCORE;
    }

    public void setSCORE(String SCORE) {
        this.SCORE = SCORE;
    }
}
