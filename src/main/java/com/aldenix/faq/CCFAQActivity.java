/*
 * Lists the FAQs of the section whose id arrives in the "SectionID" intent extra, offers an in-app
 * purchase, and reacts to video download callbacks. The list comes from the getSingletonObject
 * helper, while purchase code reads the purchase helper and active video from the getInstance
 * helper; the active app is static, so both see the same one. A purchase goes buy button, confirm
 * dialog, purchaseApp, then onActivityResult hands the result to the purchase helper, which calls
 * mPurchaseFinishedListener. A download shows a progress dialog, updates it, dismisses it, then
 * shows the error or plays the saved file.
 */
package com.aldenix.faq;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenix.faq.Utility.IabHelper;
import com.aldenix.faq.Utility.IabResult;
import com.aldenix.faq.Utility.Purchase;
import com.aldenix.model.CCAppInfo;
import com.aldenix.model.CCFAQ;
import com.aldenix.model.CCVideo;

import java.util.ArrayList;

public class CCFAQActivity extends FragmentActivity implements CCVideo.CCVideoDownloadListener {

	ListView listview;

	/**
	 * Request code given to launchPurchaseFlow, so the purchase helper can pick out its own result
	 * in onActivityResult.
	 */
	static final int RC_REQUEST = 10001;

	private CCFAQAdapter faqAdapter;

	private ArrayList<CCFAQ> faq;
	
	/**
	 * Holds the dialog from the latest showDownloadingProgressDialog; progress updates and
	 * dismissal all act on this one field.
	 */
	private ProgressDialog pDialog;
	
	public int sectionId = 5;

	

	/**
	 * Callback listener, used by {@link IabHelper} to notify about result of
	 * in-app purchase.
	 * 
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@SuppressLint("ShowToast")
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// On failure only a toast appears; on success the app is marked purchased only when
			// the returned SKU equals the active app's purchase identifier, and any other SKU is
			// ignored.
			if (result.isFailure()) {
				Toast.makeText(CCFAQActivity.this.getApplicationContext(),
						"Error purchasing: " + result, Toast.LENGTH_SHORT)
						.show();

			} else {

				CCAppInfo app = CCDatabaseHelper.getInstance(
						CCFAQActivity.this).getActiveApp();
				String sku = app.getInAppPurchaseIdentifier();

				if (purchase.getSku().equals(sku)) {

					app.appPurchased(CCFAQActivity.this.getApplicationContext());
					app.setPurchased(true);
					Toast.makeText(CCFAQActivity.this.getApplicationContext(),
							"Thank you for making the purchase.",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        Display display = getWindowManager().getDefaultDisplay();
        
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated

        // Pixels divided by density give dp: 1080x1920 at density 3.0 is 360x640 dp and is locked
        // to portrait, while 1600x2560 at density 2.0 is 800x1280 dp and may rotate.
        float widthDp = width / metrics.density;
        float heightDp = height / metrics.density;
        
        // Lock to portrait unless the screen is at least 600dp in both dimensions
        if (!(widthDp >= 600 && heightDp >= 600))
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
		setContentView(R.layout.activity_section_faq);
		TextView tv = (TextView) findViewById(R.id.headerText);

		// getActiveApp returns null until loadMainApp or loadRequiredApp has run on some helper,
		// and the next line would then fail.
		CCAppInfo appInfo = CCDatabaseHelper.getSingletonObject(this.getApplicationContext()).getActiveApp();

		tv.setText(appInfo.getAppName());
		

		Button infoButton = (Button)findViewById(R.id.info_button);
		
		ImageButton buyButton = (ImageButton)findViewById(R.id.BuyButton);

		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showBuyDialog();
			}
		});
		
		infoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent infointent = new Intent(CCFAQActivity.this,CCInfoActivity.class);
				startActivity(infointent);
			}
		});
		
		// A missing extra gives 0, so only questions with SectionId 0 are listed.
		int sectionID = getIntent().getIntExtra("SectionID", 0);

		faq = CCDatabaseHelper
				.getSingletonObject(this.getApplicationContext())
				.queryForFaq(sectionID, this);

		listview = (ListView) findViewById(R.id.faqlist);
		listview.setDividerHeight(5);

		faqAdapter = new CCFAQAdapter(getApplicationContext(), faq, this,
				(RelativeLayout) findViewById(R.id.mainlayout), this);
		listview.setAdapter(faqAdapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.section_faq, menu);
		return true;
	}

	protected void showBuyDialog() {
		AlertDialog.Builder buyDialog = new AlertDialog.Builder(this);
		buyDialog.setTitle("Buy full version");
		buyDialog.setMessage("Buy Full App to view All videos");
		buyDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				purchaseApp();
			}
		});

		buyDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		buyDialog.show();
	}

	public void purchaseApp() {

		CCAppInfo app = CCDatabaseHelper.getInstance(this).getActiveApp();
		String sku = app.getInAppPurchaseIdentifier();

		// The helper must have been stored with setIabHelper on the getInstance helper; one set
		// through getSingletonObject is not seen here.
		IabHelper helper = CCDatabaseHelper.getInstance(this).getIabHelper();

		helper.launchPurchaseFlow(this, sku, RC_REQUEST,
				mPurchaseFinishedListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IabHelper helper = CCDatabaseHelper.getInstance(this).getIabHelper();
		// Results the purchase helper reports as not its own go on to the default handling.
		if (!helper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void videoDownloadWillStart(CCVideo video) {


		showDownloadingProgressDialog(video);

	}

	@Override
	public void videoDownloadDidStart(CCVideo video) {

		runOnUiThread(new Runnable() {

			public void run() {
				
			}
		});
	}
	
	@Override
	public void videoDownloadProgress(CCVideo video) {

		updateDownloadProgressDialog(video);
	}

	@Override
	public void videoDownloadDidEnd(CCVideo video, String errorString) {

		// The dialog is dismissed in both cases; a non-null errorString means failure and is shown
		// as a toast, otherwise the saved file's path goes to CCVideoPlay in the PATH extra.
		dismissDownloadProgressDialog(video);
		if (errorString != null) {

			Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();

		} else {
			
			Intent intent = new Intent(getApplicationContext(),
					CCVideoPlay.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("PATH", video.getVideoDestinationPath(getApplicationContext()));
			startActivity(intent);
		}
	}

	@Override
	public void videoDownloadWillCancel(CCVideo video) {

	}

	@Override
	public void videoDownloadDidCancel(CCVideo video) {

	}
	
	private void cancelVideoDownload(CCVideo video) {

		video.cancelVideoDownload();
	}

	
	@SuppressWarnings("deprecation")
	@SuppressLint("ShowToast")
	private void showDownloadingProgressDialog(CCVideo video) {
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("Downloading Video");
		pDialog.setMessage("Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgress(0);
		// Not cancelable, so back presses and outside touches leave it up; the Cancel button is
		// the only way out before the download ends.
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// Cancels the active video of the getInstance helper, not the video this
						// dialog was shown for, so that helper's active video must be set before a
						// download starts.
						CCVideo video = CCDatabaseHelper.getInstance(CCFAQActivity.this).getActiveVideo();

						cancelVideoDownload(video);

					}
				});
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		pDialog.show();
	}
	
	private void updateDownloadProgressDialog(CCVideo video) {
		if(pDialog != null) {
			
			long totalBytes = video.getTotalVideoSize();
			long downloadedSize = video.getDownloadedVideoSize();
			// 5,242,880 of 10,485,760 bytes gives 0.5 and progress 50. A total of 0 yields NaN or
			// infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
			int progress = (int)(((float)downloadedSize/totalBytes) * 100.0);
			
			String message = formattedFileSize(downloadedSize) + " of " + formattedFileSize(totalBytes);
			
			pDialog.setProgress(progress);
			pDialog.setMessage(message);
		}
	}
	
	/**
	 * Scales by 10^Rpl, rounds and scales back: 1.23456 with Rpl 2 gives round(123.456) = 123,
	 * then 1.23; the float result prints without trailing zeros, so 1.5 shows as "1.5".
	 */
	public static float RoundOff(double Rval, int Rpl) {
		float p = (float)Math.pow(10,Rpl);
		float tmp = Math.round(Rval * p);
		return tmp / p;
	}
	
	/**
	 * Picks the unit by range: 0 gives "Empty", 500 gives "500 bytes", 1536 gives "1.5 KB" and
	 * 1,048,576 gives "1.0 MB"; a negative size matches no branch and returns null.
	 */
	public static String formattedFileSize(long size) {
	    String formattedStr = null;
	 
	    if (size == 0) {
	    	formattedStr = "Empty";
	    }  else if (size > 0 && size < 1024) {
	        formattedStr = size + " bytes";
	    } else if (size >= 1024 && size < Math.pow(1024, 2)) {
	        formattedStr = RoundOff(size / 1024.0,2) + " KB";
	    } else if (size >= Math.pow(1024, 2) && size < Math.pow(1024, 3)) {
	        formattedStr = RoundOff(size / Math.pow(1024, 2),2) + " MB";
	    } else if (size >= Math.pow(1024, 3)) {
	        formattedStr = RoundOff(size / Math.pow(1024, 3),2) + " GB";
	    }
	 
	    return formattedStr;
	} 
	
    private void dismissDownloadProgressDialog(CCVideo video) {
    	// Dismisses whichever dialog was last created, so a videoDownloadWillStart call must come
    	// before this.
    	pDialog.dismiss();
	}


		
}
