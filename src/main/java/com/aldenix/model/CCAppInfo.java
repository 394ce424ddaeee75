/*
 * Holds one app's catalogue record, read from a database cursor, plus its list of CCSection
 * objects and its purchase state. Purchase state is kept in two places: the in-memory purchased
 * flag and a boolean in the default SharedPreferences keyed by the in-app purchase identifier.
 * appPurchased writes both, while isPurchased reads only the stored value.
 */
package com.aldenix.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class CCAppInfo {
	int appId;
	String appDescription;
	Boolean purchased;
	String appName;
	String appDirectory;
	String appIcon;
	String inAppPurchaseIdentifier;
	ArrayList<CCSection> sectionList;

	public CCAppInfo() {

	}

	/**
	 * Reads the cursor's current row, so the cursor must already sit on a row with the AppName,
	 * AppDir, IAPIdentifier, AppId, Thumbnail and AppDescription columns. purchased starts false
	 * whatever is stored in preferences.
	 */
	public CCAppInfo(Cursor cursor) {
		this.appName = cursor.getString(cursor.getColumnIndex("AppName"));
		this.appDirectory = cursor.getString(cursor.getColumnIndex("AppDir"));
		this.inAppPurchaseIdentifier = cursor.getString(cursor.getColumnIndex("IAPIdentifier"));
		this.appId = cursor.getInt(cursor.getColumnIndex("AppId"));
		this.appIcon = cursor.getString(cursor.getColumnIndex("Thumbnail"));
		this.appDescription = cursor.getString(cursor.getColumnIndex("AppDescription"));
		this.purchased = false;

	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDir() {
		return appDirectory;
	}

	public void setAppDir(String appDir) {
		this.appDirectory = appDir;
	}

	public String getInAppPurchaseIdentifier() {
		return inAppPurchaseIdentifier;
	}

	public void setInAppPurchaseIdentifier(String inAppPurchaseIdentifier) {
		this.inAppPurchaseIdentifier = inAppPurchaseIdentifier;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public Boolean getPurchased() {
		return purchased;
	}

	public void setPurchased(Boolean purchased) {
		this.purchased = purchased;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	/**
	 * Stays null until setFaqSection is called, because neither constructor fills it.
	 */
	public ArrayList<CCSection> getFaqSection() {
		return sectionList;
	}

	public void setFaqSection(ArrayList<CCSection> faqSection) {
		this.sectionList = faqSection;
	}

	/**
	 * Returns false until appPurchased has stored true under this identifier, since false is the
	 * default passed to getBoolean. The purchased field is not consulted.
	 */
	public boolean isPurchased(Context context) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		// The purchase state is stored under the in-app purchase identifier
		return settings.getBoolean(this.getInAppPurchaseIdentifier(), false);
	}

	/**
	 * commit writes synchronously before returning, so a later isPurchased call returns true.
	 */
	public void appPurchased(Context context) {

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = app_preferences.edit();
		this.setPurchased(true);
		editor.putBoolean(this.getInAppPurchaseIdentifier(), true);
		editor.commit();

	}
}
