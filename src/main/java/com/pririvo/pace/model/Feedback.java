/*
 * Holds one question's text fields, the id and text of a chosen answer, and its list of Option
 * entries, all set and read through accessors that do no checks.
 */
package com.pririvo.pace.model;

import java.util.ArrayList;

public class Feedback {
    String qusId;
    String ansType;
    String qusText;
    String weightage;
    String qusType;
    String lOptedId;
    String lOptedText;

    /**
     * The accessor names drop the l prefix of the field they use, so getOptedId returns lOptedId
     * and setOptedText writes lOptedText.
     */
    public String getOptedId() {
        return lOptedId;
    }

    public void setOptedId(String lOptedId) {
        this.lOptedId = lOptedId;
    }

    public String getOptedText() {
        return lOptedText;
    }

    public void setOptedText(String lOptedText) {
        this.lOptedText = lOptedText;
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
     * Declared below the accessors, this list stays null until setOptionList is called; the getter
     * returns that same list rather than a copy.
     */
    ArrayList<Option> optionList;

    public ArrayList<Option> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<Option> optionList) {
        this.optionList = optionList;
    }
}
