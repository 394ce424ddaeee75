/*
 * Holds one section read from a database row, a flag that the list uses to draw the pressed row,
 * and that section's FAQ list once the database helper fills it.
 */
package com.aldenix.model;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * A section row. Its FAQs are set only by setFaqForSection; selected marks the highlighted row.
 */
public class CCSection {

	int sectionId;
	String sectionTitle;
	boolean selected;
	ArrayList<CCFAQ> faqForSection;

	/**
	 * Reads SectionId and SectionTitle from the cursor's current row, so the caller must already
	 * have moved onto a row; selected starts false and faqForSection starts null.
	 */
	public CCSection(Cursor cursor) {

		sectionId = cursor.getInt(cursor.getColumnIndex("SectionId"));
		sectionTitle = cursor.getString(cursor.getColumnIndex("SectionTitle"));

	}

	public int getSectionId() {
		return sectionId;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setFaqForSection(ArrayList<CCFAQ> faqForSection) {
		this.faqForSection = faqForSection;
	}
}
