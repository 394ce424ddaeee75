/*
 * Robolectric tests of the questions screen, each opening a section from the launcher through
 * AppTestSupport. They check that a free answer expands and collapses with its bullet drawable and
 * that a locked question raises the purchase dialog and stays closed. They also check that gallery
 * captions are shortened and the full photo is shown, that a free video plays from a raw resource,
 * and that loading a section fills its FAQ list.
 */
package com.aldenix.faq;

import static com.aldenix.faq.AppTestSupport.background;
import static com.aldenix.faq.AppTestSupport.tapQuestion;
import static com.aldenix.faq.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.aldenix.ccfaqadhdinchildren.R;
import com.aldenix.model.CCFAQ;
import com.aldenix.model.CCSection;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FaqScreenTest {

	@Before
	public void reset() throws Exception {
		// Clears the static singletons first, so an app row or a purchase from an earlier test in
		// the same sandbox cannot leak in.
		AppTestSupport.resetDatabaseHelper();
	}

	@Test
	public void freeAnswerOpensAndCloses() throws Exception {
		ListView questions = (ListView) AppTestSupport.openSection(0).findViewById(R.id.faqlist);
		// Section 0 of the bundled data holds two questions: the first opens freely and the second
		// needs the full version.
		assertEquals(2, questions.getAdapter().getCount());
		assertEquals("What is ADHD?", text(AppTestSupport.row(questions, 0), R.id.faqText));
		assertEquals("How common is ADHD in children?",
				text(AppTestSupport.row(questions, 1), R.id.faqText));

		// Uses the row that tapQuestion returns rather than an earlier reference, because the list
		// may rebind its views after the click.
		View row = tapQuestion(questions, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.faqAnswerLayout).getVisibility());
		assertEquals("ADHD is a condition that affects attention, activity and impulse control.",
				text(row, R.id.answerText));
		assertEquals(R.drawable.bullet_pressed, background(row, R.id.viewAnswerImage));
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.gallery1)).getChildCount());

		// A second tap on the bullet collapses the answer; the row is fetched again for the same
		// reason.
		row.findViewById(R.id.viewAnswerImage).performClick();
		row = AppTestSupport.row(questions, 0);
		assertEquals(View.GONE, row.findViewById(R.id.faqAnswerLayout).getVisibility());
		assertEquals(R.drawable.view_answer, background(row, R.id.viewAnswerImage));
	}

	@Test
	public void paidQuestionAsksToBuyAndStaysClosed() throws Exception {
		ListView questions = (ListView) AppTestSupport.openSection(0).findViewById(R.id.faqlist);

		View row = tapQuestion(questions, 1);

		// The locked question shows a dialog with this title instead of expanding its answer.
		assertEquals("Buy full version",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(View.GONE, row.findViewById(R.id.faqAnswerLayout).getVisibility());
		assertEquals(R.drawable.view_answer, background(row, R.id.viewAnswerImage));
	}

	@Test
	public void photoCaptionShortensAndTapShowsWholePhoto() throws Exception {
		CCFAQActivity screen = AppTestSupport.openSection(0);
		// Buys first, so both questions in section 0 open and their galleries can be read.
		AppTestSupport.buyFullVersion(screen);
		ListView questions = (ListView) screen.findViewById(R.id.faqlist);

		View several = ((ViewGroup) tapQuestion(questions, 0).findViewById(R.id.gallery1)).getChildAt(0);
		// The full caption "Children in a classroom" shows as "Children.." in the gallery, while
		// "Family" is shown unchanged.
		assertEquals("Children..", text(several, R.id.photoDescription));
		View one = ((ViewGroup) tapQuestion(questions, 1).findViewById(R.id.gallery1)).getChildAt(0);
		assertEquals("Family", text(one, R.id.photoDescription));

		// Tapping the thumbnail opens a dialog that draws the photo from its raw resource and
		// shows the whole caption.
		several.findViewById(R.id.videoImage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(R.raw.photo_image_1_1, shadowOf(
				dialog.findViewById(R.id.photoImage).getBackground()).getCreatedFromResId());
		assertEquals("Children in a classroom", text(dialog.findViewById(R.id.relLayout),
				R.id.customPhotoDescription));
	}

	@Test
	public void freeVideoPlaysFromRawResource() throws Exception {
		// The first question in section 1 has a free video packaged in res/raw, so its button
		// shows play at once, with no download.
		ListView questions = (ListView) AppTestSupport.openSection(1).findViewById(R.id.faqlist);
		View cell = ((ViewGroup) tapQuestion(questions, 0)
				.findViewById(R.id.horizontaLvideoContainerLinearlayout)).getChildAt(0);
		assertEquals(R.drawable.play, background(cell, R.id.videoPlayButton));

		cell.findViewById(R.id.videoPlayButton).performClick();

		// An android.resource URI built from the package, the raw folder and the resource name;
		// both the intent extra and the VideoView must carry it unchanged.
		String path = "android.resource://com.aldenix.ccfaqadhdinchildren/raw/video_3_8";
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(CCVideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(path, play.getStringExtra("PATH"));
		// startNext takes the recorded intent and starts the player, so its VideoView can be
		// checked.
		Activity player = AppTestSupport.startNext();
		assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.surface_view))
				.getVideoURIString());
	}

	@Test
	public void sectionLoadsItsQuestionsWithItsTitle() throws Exception {
		AppTestSupport.startApp();
		CCDatabaseHelper helper = CCDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		CCSection section = helper.queryFromSection().get(1);

		helper.loadAllFaqForSection(section);

		// faqForSection has no getter, so reflection reads what loadAllFaqForSection stored.
		Field loaded = CCSection.class.getDeclaredField("faqForSection");
		loaded.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<CCFAQ> faqs = (List<CCFAQ>) loaded.get(section);
		assertEquals(2, faqs.size());
		assertEquals("How is ADHD treated?", faqs.get(0).getQuestionText());
		assertEquals("Treatment", faqs.get(0).getSectionTitle());
	}
}
