/*
 * Tests the full-version purchase from the questions screen. If the billing helper was not told to
 * sell the app's SKU, the purchase shows an error toast, leaves the app unpurchased and keeps the
 * paid answer closed. A completed purchase shows a thank-you toast, marks the app purchased, opens
 * the paid answer and changes the free question's text colour from white to black.
 */
package com.aldenix.faq;

import static com.aldenix.faq.AppTestSupport.tapQuestion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenix.ccfaqadhdinchildren.R;
import com.aldenix.model.CCAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void reset() throws Exception {
		AppTestSupport.resetDatabaseHelper();
	}

	@Test
	public void unpaidAnswerUnlocksNothing() throws Exception {
		CCFAQActivity screen = AppTestSupport.openSection(0);
		ListView questions = (ListView) screen.findViewById(R.id.faqlist);
		CCAppInfo app = CCDatabaseHelper.getInstance(screen).getActiveApp();

		// Tapping the locked question and pressing OK launches the purchase; without sellSku the
		// billing helper reports failure.
		tapQuestion(questions, 1);
		AppTestSupport.pressOk();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
		assertFalse(app.isPurchased(screen));

		// A second tap still finds the question locked, so the failed purchase stored nothing.
		View row = tapQuestion(questions, 1);
		assertEquals(View.GONE, row.findViewById(R.id.faqAnswerLayout).getVisibility());
	}

	@Test
	public void boughtFullVersionOpensPaidAnswers() throws Exception {
		CCFAQActivity screen = AppTestSupport.openSection(0);
		ListView questions = (ListView) screen.findViewById(R.id.faqlist);
		// Free question text is white before the purchase; the row is read again afterwards
		// instead of reusing this view.
		TextView free = (TextView) AppTestSupport.row(questions, 0).findViewById(R.id.faqText);
		assertEquals(Color.WHITE, free.getCurrentTextColor());

		AppTestSupport.buyFullVersion(screen);

		assertEquals("Thank you for making the purchase.", ShadowToast.getTextOfLatestToast());
		assertTrue(CCDatabaseHelper.getInstance(screen).getActiveApp().isPurchased(screen));
		View row = tapQuestion(questions, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.faqAnswerLayout).getVisibility());
		assertEquals("ADHD is one of the more common conditions of childhood.",
				AppTestSupport.text(row, R.id.answerText));
		free = (TextView) AppTestSupport.row(questions, 0).findViewById(R.id.faqText);
		assertEquals(Color.BLACK, free.getCurrentTextColor());
	}
}
