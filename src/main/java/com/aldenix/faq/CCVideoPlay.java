/*
 * Plays the video whose path or URI arrives in the launching Intent's "PATH" extra in a VideoView
 * with playback controls. onCreate must bind mVideoView before playVideo runs, since playback and
 * resizing both go through that view. On a configuration change, the view is rescaled to fill the
 * screen as far as its current proportions allow and is centred.
 */
package com.aldenix.faq;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class CCVideoPlay extends Activity
{

	long lastPlayedInterval = 0;

	public String videoScreenShotImage = Environment
			.getExternalStorageDirectory() + "/understandingdisease.png";
	private String videoPath;
	/**
	 * Main Video View that plays Video
	 */
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		videoPath = getIntent().getStringExtra("PATH");
		Log.i("codecraft", "videoPath: " + videoPath);
		playVideo();

	}

	public void playVideo()
	{

		Uri uri = Uri.parse(videoPath);
		Log.i("codecraft", "URI :" + uri);
		MediaController mediacontroller = new MediaController(this);
		mVideoView.setVideoURI(uri);
		mediacontroller.setAnchorView(mVideoView);
		// set the media controller in the VideoView
		mVideoView.setMediaController(mediacontroller);

		mVideoView.requestFocus();

		// Calling start before preparation finishes is allowed: VideoView keeps playing as its
		// target state and begins once the media is ready.
		mVideoView.start();

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{

			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		int videoHeight = mVideoView.getHeight();
		int videoWidth = mVideoView.getWidth();
		/*
		 * Get the current Display wrapper object and use it to retrieve the
		 * current screen's size
		 */
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		float dw = currentDisplay.getWidth();
		float dh = currentDisplay.getHeight();

		/* Use the information above, find the VideoView's new size. */
		float newWidth = dw;
		float newHeight = dh;

		Log.i("codecraft", "screenWidth" + newWidth);
		Log.i("codecraft", "screenHeight" + newHeight);
		// Dividing by the larger ratio makes one side match the screen exactly: a 640x360 view on
		// a 1280x800 screen gives ratios 0.5 and 0.45, so it becomes 1280x720.
		float widthRatio = videoWidth / newWidth;
		float heightRatio = videoHeight / newHeight;
		float biggerRatio = widthRatio > heightRatio ? widthRatio : heightRatio;

		newWidth = videoWidth / biggerRatio;
		newHeight = videoHeight / biggerRatio;

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				(int) newWidth, (int) newHeight);
		// Centring splits the unused space along the other axis evenly on both sides.
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVideoView.setLayoutParams(rlp);
	}

	public void showMediaController()
	{
		// Each call attaches a fresh controller, replacing the one set in playVideo.
		MediaController mediacontroller = new MediaController(this);
		mVideoView.setMediaController(mediacontroller);
		mediacontroller.show();
	}

}
