/*
 * Holds one question's id, answer type, text, weightage, type, image path and chosen answer as
 * strings, plus an ArrayList of Option choices. Every accessor stores or returns the reference
 * without checks.
 */
package com.pririvo.pace.model;

import java.util.ArrayList;

public class Question {
    String qusId;
    String ansType;
    String qusText;
    String weightage;
    String qusType;
    /**
     * The opted-id accessors are getOptedID and setOptedID with an upper-case D, unlike the
     * getOptedId name used in Option and Feedback.
     */
    String optedID,optedText;
    String qusImgPath;

    public String getQusImgPath() {
        return qusImgPath;
    }

    public void setQusImgPath(String qusImgPath) {
        this.qusImgPath = qusImgPath;
    }

    public String getOptedText() {
        return optedText;
    }

    public void setOptedText(String optedText) {
        this.optedText = optedText;
    }

    public String getOptedID() {
        return optedID;
    }

    public void setOptedID(String optedID) {
        this.optedID = optedID;
    }

    public String getQusId() {
        return qusId;
    }

    public void setQusId(String qusId) {
        this.qusId = qusId;
    }

    public String getAnsType() {
        return ansType;
    }

    public void setAnsType(String ansType) {
        this.ansType = ansType;
    }

    public String getQusText() {
        return qusText;
    }

    public void setQusText(String qusText) {
        this.qusText = qusText;
    }

    public String getWeightage() {
        return weightage;
    }

    /**
     * weightage is text; nothing here parses it or relates it to the options.
     */
    public void setWeightage(String weightage) {
        this.weightage = weightage;
    }

    public String getQusType() {
        return qusType;
    }

    public void setQusType(String qusType) {
        this.qusType = qusType;
    }

    /**
     * This list is null until setOptionList runs. The getter hands back that same list, so adding
     * to it changes this question.
     */
    ArrayList<Option> optionList;

    public ArrayList<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<Option> optionList) {
        this.optionList = optionList;
    }

}
