/*
 * Models one question-and-answer row read from a cursor. On construction it passes itself to the
 * CCDatabaseHelper photo and video loaders. The two constructors differ in how they reach the
 * helper and in what they keep: the Context one stores the context, while the section one also
 * reads SectionTitle. The Free column is kept as raw text and returned by isFree.
 */
package com.aldenix.model;

import android.content.Context;
import android.database.Cursor;

import com.aldenix.faq.CCDatabaseHelper;

import java.util.ArrayList;

public class CCFAQ {

	String answerText;
	String free = null;
	int faqId;
	String questionText;
	int sectionId;
	ArrayList<CCPhoto> photoList;
	ArrayList<CCVideo> videoList;
	boolean containsPhoto, containsVideo;
	CCAppInfo appInfo;
	String sectionTitle;
	int viewAnswerFlag;
	Context context;

	/**
	 * The column fields are filled before the loaders are called, so the object handed to them
	 * already carries its question ID and section ID.
	 */
	public CCFAQ(Cursor cursor, Context con) {

		faqId = cursor.getInt(cursor.getColumnIndex("QuestionId"));
		questionText = cursor.getString(cursor.getColumnIndex("QuestionText"));
		answerText = cursor.getString(cursor.getColumnIndex("AnswerText"));
		sectionId = cursor.getInt(cursor.getColumnIndex("SectionId"));
		this.free = cursor.getString(cursor.getColumnIndex("Free"));

		// Photos and videos are always looked up for every question
		this.containsPhoto = true;

		this.containsVideo = true;

		// Stored before the loader calls below, which obtain the helper through this field.
		this.context = con;

		if (getContainsPhoto()) {
			CCDatabaseHelper.getSingletonObject(context).loadAllPhotosForFaq(this);
		}
		if (isContainsVideo()) {
			CCDatabaseHelper.getSingletonObject(context).loadAllVideosForFaq(this);
		}

	}

	/**
	 * Unlike the Context constructor, this one needs a cursor whose query also returns
	 * SectionTitle, and it stores no context. It reaches the helper through getInstance with a
	 * null argument instead of getSingletonObject.
	 */
	public CCFAQ(Cursor cursor, CCSection section) {
		this.faqId = cursor.getInt(cursor.getColumnIndex("QuestionId"));
		this.questionText = cursor.getString(cursor.getColumnIndex("QuestionText"));
		this.answerText = cursor.getString(cursor.getColumnIndex("AnswerText"));
		this.sectionId = cursor.getInt(cursor.getColumnIndex("SectionId"));
		this.sectionTitle = cursor.getString(cursor.getColumnIndex("SectionTitle"));
		this.free = cursor.getString(cursor.getColumnIndex("Free"));

		// Photos and videos are always looked up for every question
		this.containsPhoto = true;

		this.containsVideo = true;

		if (this.getContainsPhoto()) {
			CCDatabaseHelper.getInstance(null).loadAllPhotosForFaq(this);
		}
		if (this.isContainsVideo()) {
			CCDatabaseHelper.getInstance(null).loadAllVideosForFaq(this);
		}
	}

	public int getViewAnswerFlag() {
		return viewAnswerFlag;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setViewAnswerFlag(int viewAnswerFlag) {
		this.viewAnswerFlag = viewAnswerFlag;
	}

	public int getFaqId() {
		return faqId;
	}

	public void setFaqId(int faqId) {
		this.faqId = faqId;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public String getAnswerText() {
		return answerText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	/**
	 * Boxes the primitive field. Passing null to the Boolean setContainsPhoto overload throws
	 * NullPointerException when it is unboxed into that field.
	 */
	public Boolean getContainsPhoto() {
		return containsPhoto;
	}

	public void setContainsPhoto(Boolean containsPhoto) {
		this.containsPhoto = containsPhoto;
	}

	public boolean isContainsVideo() {
		return containsVideo;
	}

	public void setContainsVideo(boolean containsVideo) {
		this.containsVideo = containsVideo;
	}

	public void setContainsPhoto(boolean containsPhoto) {
		this.containsPhoto = containsPhoto;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public ArrayList<CCPhoto> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(ArrayList<CCPhoto> photoList) {
		this.photoList = photoList;
	}

	public ArrayList<CCVideo> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<CCVideo> videoList) {
		this.videoList = videoList;
	}

	/**
	 * Returns the Free column text exactly as read, not a boolean. It is null if the column held
	 * SQL NULL or setFree was given null.
	 */
	public String isFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public CCAppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(CCAppInfo appInfo) {
		this.appInfo = appInfo;
	}

}
