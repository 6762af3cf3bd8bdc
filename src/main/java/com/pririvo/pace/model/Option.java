/*
 * Holds one answer choice as text: ansID, ansText and rightAns, plus optedId and optedText for a
 * selection. The accessors only store and return these strings.
 */
package com.pririvo.pace.model;

public class Option {
    String ansID;
    String ansText;
    String rightAns;

    /**
     * These two are set independently of ansID and ansText; nothing here checks that an opted id
     * matches this option's own id.
     */
    String optedId,optedText;

    public String getAnsID() {
        return ansID;
    }

    public void setAnsID(String ansID) {
        this.ansID = ansID;
    }

    public String getAnsText() {
        return ansText;
    }

    public void setAnsText(String ansText) {
        this.ansText = ansText;
    }

    public String getRightAns() {
        return rightAns;
    }

    public void setRightAns(String rightAns) {
        this.rightAns = rightAns;
    }

    public String getOptedId() {
        return optedId;
    }

    public void setOptedId(String optedId) {
        this.optedId = optedId;
    }

    public String getOptedText() {
        return optedText;
    }

    public void setOptedText(String optedText) {
        this.optedText = optedText;
    }
}
