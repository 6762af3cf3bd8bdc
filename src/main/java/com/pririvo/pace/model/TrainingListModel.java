/*
 * Carries twenty String values for a training listing, among them title, description, image,
 * display window, city, target profile, project, several flags and scoring, each set and read
 * through a plain getter and setter. No accessor converts or validates anything, so flags such as
 * QST_MANDATORY and values such as Score stay as the exact text given and are interpreted only by
 * callers.
 */
package com.pririvo.pace.model;

public class TrainingListModel {

    /**
     * All fields are package-private and start as null; Desc, Score, Total_Score and
     * Participation_Status use mixed case, so their accessors are getDesc, getScore,
     * getTotal_Score and getParticipation_Status.
     */
    String mTrainingId, TITLE, Desc, IMG, DISPLAY_FROM, DISPLAY_TO, CITY, CITY_NAME, TRAINING_FOR_PROFILE,
            TRAINING_FOR, ASSOCIATE_PROJECT, PROJECT_NAME, RESTRICT_ACTIVITY, QST_MANDATORY,
            FEEDBACK_REQUIRED, TRAINING_STATUS, CREATED_BY, Score, Total_Score, Participation_Status;

    public String getParticipation_Status() {
        return Participation_Status;
    }

    public void setParticipation_Status(String participation_Status) {
        Participation_Status = participation_Status;
    }

    /**
     * Score and Total_Score are separate strings; nothing here computes one from the other, so "7"
     * and "10" stay two texts until a caller parses them.
     */
    public String getTotal_Score() {
        return Total_Score;
    }

    public void setTotal_Score(String total_Score) {
        Total_Score = total_Score;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getmTrainingId() {
        return mTrainingId;
    }

    public void setmTrainingId(String mTrainingId) {
        // The parameter has the same name as the field, so this. is required; a bare mTrainingId =
        // mTrainingId would assign the parameter to itself and leave the field null.
        this.mTrainingId = mTrainingId;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String tITLE) {
        // The other setters avoid that clash by giving the parameter a different case, such as
        // tITLE for TITLE.
        TITLE = tITLE;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getIMG() {
        return IMG;
    }

    public void setIMG(String iMG) {
        IMG = iMG;
    }

    /**
     * DISPLAY_FROM and DISPLAY_TO are stored without any check that one comes before the other.
     */
    public String getDISPLAY_FROM() {
        return DISPLAY_FROM;
    }

    public void setDISPLAY_FROM(String dISPLAY_FROM) {
        DISPLAY_FROM = dISPLAY_FROM;
    }

    public String getDISPLAY_TO() {
        return DISPLAY_TO;
    }

    public void setDISPLAY_TO(String dISPLAY_TO) {
        DISPLAY_TO = dISPLAY_TO;
    }

    /**
     * CITY and CITY_NAME are independent fields; setting one does not update the other.
     */
    public String getCITY() {
        return CITY;
    }

    public void setCITY(String cITY) {
        CITY = cITY;
    }

    public String getCITY_NAME() {
        return CITY_NAME;
    }

    public void setCITY_NAME(String cITY_NAME) {
        CITY_NAME = cITY_NAME;
    }

    public String getTRAINING_FOR_PROFILE() {
        return TRAINING_FOR_PROFILE;
    }

    public void setTRAINING_FOR_PROFILE(String tRAINING_FOR_PROFILE) {
        TRAINING_FOR_PROFILE = tRAINING_FOR_PROFILE;
    }

    public String getTRAINING_FOR() {
        return TRAINING_FOR;
    }

    public void setTRAINING_FOR(String tRAINING_FOR) {
        TRAINING_FOR = tRAINING_FOR;
    }

    /**
     * ASSOCIATE_PROJECT and PROJECT_NAME are likewise stored separately with no link kept between
     * them.
     */
    public String getASSOCIATE_PROJECT() {
        return ASSOCIATE_PROJECT;
    }

    public void setASSOCIATE_PROJECT(String aSSOCIATE_PROJECT) {
        ASSOCIATE_PROJECT = aSSOCIATE_PROJECT;
    }

    public String getPROJECT_NAME() {
        return PROJECT_NAME;
    }

    public void setPROJECT_NAME(String pROJECT_NAME) {
        PROJECT_NAME = pROJECT_NAME;
    }

    public String getRESTRICT_ACTIVITY() {
        return RESTRICT_ACTIVITY;
    }

    public void setRESTRICT_ACTIVITY(String rESTRICT_ACTIVITY) {
        RESTRICT_ACTIVITY = rESTRICT_ACTIVITY;
    }

    public String getQST_MANDATORY() {
        return QST_MANDATORY;
    }

    public void setQST_MANDATORY(String qST_MANDATORY) {
        QST_MANDATORY = qST_MANDATORY;
    }

    public String getFEEDBACK_REQUIRED() {
        return FEEDBACK_REQUIRED;
    }

    public void setFEEDBACK_REQUIRED(String fEEDBACK_REQUIRED) {
        FEEDBACK_REQUIRED = fEEDBACK_REQUIRED;
    }

    public String getTRAINING_STATUS() {
        return TRAINING_STATUS;
    }

    public void setTRAINING_STATUS(String tRAINING_STATUS) {
        TRAINING_STATUS = tRAINING_STATUS;
    }

    public String getCREATED_BY() {
        return CREATED_BY;
    }

    public void setCREATED_BY(String cREATED_BY) {
        CREATED_BY = cREATED_BY;
    }

}
