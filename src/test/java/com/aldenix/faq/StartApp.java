package com.aldenix.faq;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenix.ccfaqadhdinchildren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app's launcher activity in Robolectric and prints the
 * texts of its first screen. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity main = AppTestSupport.startApp();
		System.out.println(((TextView) main.findViewById(R.id.headerText)).getText());
		ListView sections = (ListView) main.findViewById(R.id.sectionList);
		for (int i = 0; i < sections.getAdapter().getCount(); i++) {
			View row = AppTestSupport.row(sections, i);
			System.out.println("  " + ((TextView) row.findViewById(R.id.sectionName)).getText());
		}
	}
}
