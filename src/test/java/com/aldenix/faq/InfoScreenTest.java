/*
 * Checks the info screen reached from the questions screen's info button. It covers the
 * description text, the feedback button, which wraps an email send intent in a chooser, and the
 * link button, which opens a web address with a view intent. Each intent is read from
 * Robolectric's record of started activities, not launched.
 */
package com.aldenix.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aldenix.ccfaqadhdinchildren.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreenTest {

	@Before
	public void reset() throws Exception {
		AppTestSupport.resetDatabaseHelper();
	}

	private static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so each call after a click sees
		// only the start that click caused.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void infoShowsDescriptionFeedbackAndLink() throws Exception {
		AppTestSupport.openSection(0).findViewById(R.id.info_button).performClick();
		Activity info = AppTestSupport.startNext();
		assertEquals(CCInfoActivity.class, info.getClass());
		assertEquals("Questions and answers about ADHD in children, grouped in sections, with photos"
				+ " and videos.", AppTestSupport.text(info.getWindow().getDecorView(),
						R.id.appDescription));

		info.findViewById(R.id.feedback).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The email intent travels inside the chooser as EXTRA_INTENT; its action, first recipient
		// and subject are checked there.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("feedback@vendor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("FAQ ADHD in Children : [Android] feedback",
				email.getStringExtra(Intent.EXTRA_SUBJECT));

		info.findViewById(R.id.focusmedicalink).performClick();
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.vendor.example", link.getDataString());
	}
}
