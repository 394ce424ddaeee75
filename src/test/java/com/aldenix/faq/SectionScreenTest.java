/*
 * Tests the launcher's section list and the first copy of the database. The list shows the app
 * name in its header and the two sections in order. Tapping a row starts the questions screen with
 * that section's id and swaps that row to the pressed drawable while the others stay normal, and
 * the info button starts the info screen. A database name missing from the assets must throw and
 * leave no file behind.
 */
package com.aldenix.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenix.ccfaqadhdinchildren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionScreenTest {

	@Before
	public void reset() throws Exception {
		AppTestSupport.resetDatabaseHelper();
	}

	private static String title(ListView list, int position) {
		return AppTestSupport.text(AppTestSupport.row(list, position), R.id.sectionName);
	}

	/**
	 * The drawable resource that the row's listItemLayout background was loaded from.
	 */
	private static int background(ListView list, int position) {
		return AppTestSupport.background(AppTestSupport.row(list, position), R.id.listItemLayout);
	}

	@Test
	public void startShowsAppNameAndSectionsInOrder() throws Exception {
		Activity main = AppTestSupport.startApp();

		assertEquals("ADHD in Children",
				((TextView) main.findViewById(R.id.headerText)).getText().toString());
		ListView list = (ListView) main.findViewById(R.id.sectionList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("ABOUT ADHD", title(list, 0));
		assertEquals("TREATMENT", title(list, 1));
	}

	@Test
	public void tappingSectionHighlightsItAndOpensItsQuestions() throws Exception {
		Activity main = AppTestSupport.startApp();
		ListView list = (ListView) main.findViewById(R.id.sectionList);

		AppTestSupport.row(list, 1).findViewById(R.id.listItemLayout).performClick();

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CCFAQActivity.class.getName(), next.getComponent().getClassName());
		// The second row's section id is 2; the default 0 would show up if the extra were missing.
		assertEquals(2, next.getIntExtra("SectionID", 0));
		assertEquals(R.drawable.list_pressed, background(list, 1));
		assertEquals(R.drawable.list_normal, background(list, 0));

		main.findViewById(R.id.info_button).performClick();
		assertEquals(CCInfoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedFirstCopyLeavesNoDatabaseToSkipItNextTime() {
		Context app = RuntimeEnvironment.getApplication();
		String name = CCDatabaseHelper.DATABASE_NAME;
		// DATABASE_NAME is a mutable static, so the test swaps in a name with no asset and
		// restores it in finally so that later tests keep the real database.
		CCDatabaseHelper.DATABASE_NAME = "NotInAssets.rdb";
		try {
			assertThrows(Error.class, () -> new CCDatabaseHelper(app));
		} finally {
			CCDatabaseHelper.DATABASE_NAME = name;
		}
		// The test requires that no file remains at the database path after the failed copy.
		assertFalse(app.getDatabasePath("NotInAssets.rdb").exists());
	}
}
