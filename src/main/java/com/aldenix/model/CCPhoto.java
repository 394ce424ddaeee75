/*
 * Holds one photo attached to a question, filled from a cursor row with its title, ID, question ID
 * and description, and logs the ID and description as it reads them. The media path, app info and
 * free flag are not read from the cursor. They keep their defaults (null, null, false) until their
 * setters are called.
 */
package com.aldenix.model;

import android.database.Cursor;
import android.util.Log;

public class CCPhoto {

	int photoId;
	String photoTitle;
	int questionId;
	String mediaPath;
	String photoDescription;
	CCAppInfo appInfo;
	boolean free;

	/**
	 * The cursor must be positioned on a row that has the PhotoTitle, PhotoId, QuestionId and
	 * PhotoDescription columns.
	 */
	public CCPhoto(Cursor cursor, CCFAQ faq) {

		photoTitle = cursor.getString(cursor.getColumnIndex("PhotoTitle"));
		photoId = cursor.getInt(cursor.getColumnIndex("PhotoId"));
		Log.i("faqmodel", "photoId" + photoId);
		questionId = cursor.getInt(cursor.getColumnIndex("QuestionId"));
		photoDescription = cursor.getString(cursor.getColumnIndex("PhotoDescription"));
		Log.i("faqmodel", "PhotoDesc :" + photoDescription);

	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public String getPhotoTitle() {
		return photoTitle;
	}

	public void setPhotoTitle(String photoTitle) {
		this.photoTitle = photoTitle;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getPhotoDescription() {
		return photoDescription;
	}

	public void setPhotoDescription(String photoDescription) {
		this.photoDescription = photoDescription;
	}

	public CCAppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(CCAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	/**
	 * false unless setFree(true) has been called, since the constructor leaves the field at its
	 * default.
	 */
	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}
	
	
}
