/*
 * Shows the active app's description and thumbnail, with a button that opens an email chooser for
 * feedback and a text link that opens the vendor website. Screen size decides whether the activity
 * is locked to portrait before the layout is set.
 */
package com.aldenix.faq;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenix.model.CCAppInfo;

public class CCInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Pixels are divided by density to get dp. A 1080x1920 screen at density 3.0 is 360x640dp
		// and is locked to portrait, while 1600x2560 at density 2.0 is 800x1280dp and may rotate.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight();
		float widthDp = width / dm.density;
		float heightDp = height / dm.density;
		// Lock to portrait unless both dimensions are at least 600dp
		if (!(widthDp >= 600 && heightDp >= 600))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_ccinfo);
		// The active app must already be set in the database helper; it is final so the feedback
		// listener can read its name.
		final CCAppInfo appInfo = CCDatabaseHelper.getSingletonObject(
				getApplicationContext()).getActiveApp();
		String appDescription = appInfo.getAppDescription();
		String name = "thumbnail";
		int resourceId = getApplicationContext().getResources().getIdentifier(
				name, "raw", getApplicationContext().getPackageName());
		Log.i("codecraft", "photo_image_ Name" + name + resourceId);

		ImageView infoImage = (ImageView) findViewById(R.id.appImage);
		infoImage.setBackgroundResource(R.drawable.thumbnail);

		TextView description = (TextView) findViewById(R.id.appDescription);
		description.setText(appDescription);

		Button feedback = (Button) findViewById(R.id.feedback);
		TextView focuslink = (TextView) findViewById(R.id.focusmedicalink);

		feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For an app named "Heart" the subject reads "FAQ Heart : [Android] feedback".
				String title = "FAQ " + appInfo.getAppName();
				Intent email = new Intent(Intent.ACTION_SEND);
				// Recipients list and subject
				email.putExtra(Intent.EXTRA_EMAIL, new String[] {
						"feedback@vendor.example" });
				email.putExtra(Intent.EXTRA_SUBJECT, title
						+ " : [Android] feedback");

				// Send generic email app chooser
				try {
					// The message/rfc822 type limits the chooser to email-capable apps. If
					// starting it throws ActivityNotFoundException, a short toast is shown
					// instead.
					email.setType("message/rfc822");
					startActivity(Intent.createChooser(email,
							"Choose an Email client :"));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(CCInfoActivity.this,
							"There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		focuslink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.vendor.example");
				// Opens the site in whichever app handles viewing a web URI.
				Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(webIntent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ccinfo, menu);
		return true;
	}

}
