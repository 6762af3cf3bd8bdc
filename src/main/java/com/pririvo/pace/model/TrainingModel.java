/*
 * Keeps one shared training record for the whole process. getSingletonInstance creates it lazily,
 * and each setter overwrites a field in place, so every screen holding the instance sees the
 * latest parse.
 */
package com.pririvo.pace.model;

import java.util.ArrayList;

/**
 * The one training that is open: filled by TrainingXMLParser from the service's ListQuestion reply
 * and read by the question and feedback screens. Every field is null until its setter runs.
 */
public class TrainingModel {

	/**
	 * Created on the first request and never cleared, so values from an earlier training stay
	 * until they are overwritten.
	 */
	private static TrainingModel sInstance;

	/**
	 * Counts and flags are kept as the service's text, so a reader must parse QusCount before
	 * using it as a number.
	 */
	String TrainingId, Title, Status, QstMandatory, QusCount, FeedbackCount, ParticipationStatus;
	/**
	 * The lists are stored and returned by reference, so changes made by a caller show up in the
	 * shared model.
	 */
	ArrayList<Question> mQuestionList;
	ArrayList<Feedback> mFeedbackList;

	/**
	 * Being synchronized makes the null check and the creation a single step, so two threads
	 * cannot create two instances; the setters have no such lock.
	 */
	public static synchronized TrainingModel getSingletonInstance() {
		if (sInstance == null)
			sInstance = new TrainingModel();
		return sInstance;
	}

	public String getTrainingId() {
		return TrainingId;
	}

	public void setTrainingId(String trainingId) {
		TrainingId = trainingId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getQstMandatory() {
		return QstMandatory;
	}

	public void setQstMandatory(String qstMandatory) {
		QstMandatory = qstMandatory;
	}

	public String getQusCount() {
		return QusCount;
	}

	public void setQusCount(String qusCount) {
		QusCount = qusCount;
	}

	public String getFeedbackCount() {
		return FeedbackCount;
	}

	public void setFeedbackCount(String feedbackCount) {
		FeedbackCount = feedbackCount;
	}

	public String getParticipationStatus() {
		return ParticipationStatus;
	}

	public void setParticipationStatus(String participationStatus) {
		ParticipationStatus = participationStatus;
	}

	public ArrayList<Question> getmQuestionList() {
		return mQuestionList;
	}

	public void setmQuestionList(ArrayList<Question> mQuestionList) {
		this.mQuestionList = mQuestionList;
	}

	public ArrayList<Feedback> getmFeedbackList() {
		return mFeedbackList;
	}

	public void setmFeedbackList(ArrayList<Feedback> mFeedbackList) {
		this.mFeedbackList = mFeedbackList;
	}
}
