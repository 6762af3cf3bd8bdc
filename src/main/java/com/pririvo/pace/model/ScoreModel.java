/*
 * Holds one score record as seven string fields, each with a plain getter and setter that store or
 * return the value unchanged.
 */
package com.pririvo.pace.model;

public class ScoreModel {

    /**
     * Score is not derived from Point and TotalPoint here. All three are set separately and stay
     * text until something parses them.
     */
    String ID,Training_TITLE,User_Name, User_Id,Score,Point,TotalPoint;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTraining_TITLE() {
        return Training_TITLE;
    }

    public void setTraining_TITLE(String training_TITLE) {
        Training_TITLE = training_TITLE;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    public String getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(String user_Id) {
        User_Id = user_Id;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getPoint() {
        return Point;
    }

    public void setPoint(String point) {
        Point = point;
    }

    public String getTotalPoint() {
        return TotalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        TotalPoint = totalPoint;
    }
}
