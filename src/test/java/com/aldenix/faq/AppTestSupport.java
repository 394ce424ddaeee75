package com.aldenix.faq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenix.ccfaqadhdinchildren.R;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as a device does, and resets what Robolectric keeps between tests. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** CCDatabaseHelper's static singletons outlive a test in a shared sandbox: clear them. */
	public static void resetDatabaseHelper() throws Exception {
		for (String name : new String[] { "instance", "singleInstance", "activeApp" }) {
			Field field = CCDatabaseHelper.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Starts the activity that the manifest names MAIN/LAUNCHER, as a launcher would. */
	public static Activity startApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
		return start(main.setClassName(info.packageName, info.name));
	}

	/** Starts the activity that the app asked for last, with the intent it gave. */
	public static Activity startNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return start(next);
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** From the app's start, taps the section row at this position and opens its questions. */
	public static CCFAQActivity openSection(int position) throws Exception {
		ListView sections = (ListView) startApp().findViewById(R.id.sectionList);
		row(sections, position).findViewById(R.id.listItemLayout).performClick();
		return (CCFAQActivity) startNext();
	}

	/** Buys the full version through the Buy button, the billing stand-in set to sell it. */
	public static void buyFullVersion(CCFAQActivity screen) {
		CCDatabaseHelper helper = CCDatabaseHelper.getInstance(screen);
		helper.getIabHelper().sellSku(helper.getActiveApp().getInAppPurchaseIdentifier());
		screen.findViewById(R.id.BuyButton).performClick();
		pressOk();
	}

	/** Presses OK in the latest alert dialog; its listener runs from a posted message. */
	public static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		idle();
	}

	/** Taps the question row at this position and returns the row as bound again. */
	public static View tapQuestion(ListView questions, int position) {
		row(questions, position).findViewById(R.id.listItemLayout).performClick();
		return row(questions, position);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The resource id that a view's background was loaded from. */
	public static int background(View parent, int id) {
		return shadowOf(parent.findViewById(id).getBackground()).getCreatedFromResId();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's row views as laid out now. */
	public static View row(ListView list, int position) {
		idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Idles the main looper until the condition holds: at most 500 rounds and 20 seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		for (int i = 0; i < 500 && System.currentTimeMillis() < end; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(40);
		}
		throw new AssertionError("condition not met in time");
	}
}
