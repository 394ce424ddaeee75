/*
 * Backs a grid of FAQ videos in which each cell shows a raw-resource thumbnail and a button whose
 * drawable tells whether the video file is already on the device. Tapping the button first records
 * the video as active in the CCDatabaseHelper singleton. It then asks the activity for its buy
 * dialog, plays the local file in CCVideoPlay, or starts a download. As a CCVideoDownloadListener
 * the adapter acts only when a download ends: it forwards that to the activity and rebinds the
 * grid.
 */
package com.aldenix.faq;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldenix.model.CCAppInfo;
import com.aldenix.model.CCVideo;
import com.aldenix.model.CCVideo.CCVideoDownloadListener;

import java.util.ArrayList;

public class CCGridViewAdapter extends BaseAdapter implements OnClickListener,
		CCVideoDownloadListener {

	Context applicationContext;
	ArrayList<CCVideo> listofdata;
	CCFAQActivity faqActivity;

	RelativeLayout mainLayout;
	View view;

	public CCGridViewAdapter(Context applicationContext,
			ArrayList<CCVideo> videos, CCFAQActivity faqActivity,
			RelativeLayout mainLayout) {
		this.applicationContext = applicationContext;
		listofdata = videos;
		this.faqActivity = faqActivity;
		this.mainLayout = mainLayout;
	}

	public CCGridViewAdapter adapter() {
		return this;
	}

	@Override
	public int getCount() {
		return listofdata.size();

	}

	@Override
	public Object getItem(int position) {
		return listofdata.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		view = convertView;
		CCVideo videoAtPosition = listofdata.get(position);
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) applicationContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.grid_video_cell, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.videoViewImage);
			holder.videoPlayButton = (Button) convertView.findViewById(R.id.videoPlayButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For question 2, video 5 the thumbnail is "video_thumb_2_5"; getIdentifier gives 0 when
		// no such raw resource exists.
		String name = "video_thumb_" + videoAtPosition.getQuestionId() + "_"
				+ videoAtPosition.getVideoId();

		int resourceId = applicationContext.getResources().getIdentifier(name,
				"raw", applicationContext.getPackageName());
		holder.iv.setImageResource(resourceId);
		// Every bind overwrites the active video, so after scrolling it is the last cell bound;
		// the button handler sets it again for the tapped video before acting.
		CCDatabaseHelper.getInstance(applicationContext).setActiveVideo(
				videoAtPosition);
		// The button shows play when the file is on the device and a download icon otherwise. The
		// check runs on each bind, so rebinding the grid updates it.
		if (videoAtPosition.checkVideoFileExists(applicationContext)) {
			holder.videoPlayButton.setBackgroundResource(R.drawable.play);
		}else{
			Log.i("codecraft", "Video File Not Present");
			holder.videoPlayButton.setBackgroundResource(R.drawable.download_enable);
		}
		holder.videoPlayButton.setTag(videoAtPosition);
		holder.iv.setTag(videoAtPosition);

		holder.iv.setOnClickListener(this);
		// The listener reads the video from the button's tag rather than from the position, so a
		// recycled cell acts on the video it currently shows.
		holder.videoPlayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CCAppInfo appInfo = CCDatabaseHelper.getInstance(applicationContext).getActiveApp();
				CCVideo tempVideo = (CCVideo) v.getTag();
				CCDatabaseHelper.getInstance(applicationContext).setActiveVideo(tempVideo);
				String name = "video_" + tempVideo.getQuestionId() + "_"
						+ tempVideo.getVideoId();
				Log.i("codecraft", "video_image_ Name" + name);
				
				int resourceId = applicationContext.getResources().getIdentifier(
						name, "raw", applicationContext.getPackageName());
				Log.i("codecraft", "resourceId" + resourceId);
				// An unpurchased app with a video marked "Paid" stops at the buy dialog; a free
				// video or a purchased app goes on to play or download.
				boolean appPurchased = appInfo.isPurchased(applicationContext);
				// Paid videos require a purchase; otherwise play if present, else download
				if(!appPurchased && tempVideo.isFree().equals("Paid"))
				{
					Log.i("codecraft","Please Purchase The App to Download the App");
					faqActivity.showBuyDialog();
					
				}
				else if (tempVideo.checkVideoFileExists(applicationContext)) {
					Intent intent = new Intent(applicationContext,
							CCVideoPlay.class);
					// Starting an activity from a context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK, and the adapter holds whatever context it was given.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PATH",
							tempVideo.getVideoDestinationPath(applicationContext));
					applicationContext.startActivity(intent);
				} else {
					Log.i("codecraft", "Video File Not Present");
					tempVideo.downloadVideo(applicationContext, faqActivity);
				}
			}
		});
		return convertView;
	}

	/**
	 * Neither case does work of its own; a thumbnail click only rebinds the grid, which redraws
	 * every button state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoViewImage:
			break;

		case R.id.videoPlayButton:
			break;

		}
		notifyDataSetChanged();
	}

	/**
	 * Only the end of a download matters here; start, progress and cancel events are ignored.
	 */
	@Override
	public void videoDownloadWillStart(CCVideo video) {

	}

	@Override
	public void videoDownloadDidStart(CCVideo video) {

	}

	@Override
	public void videoDownloadProgress(CCVideo video) {

	}

	@Override
	public void videoDownloadDidEnd(CCVideo video, String error) {
		// The activity is told first. The rebind then turns the finished video's button into play
		// if its file now exists.
		faqActivity.videoDownloadDidEnd(video,error);
		notifyDataSetChanged();

	}

	@Override
	public void videoDownloadWillCancel(CCVideo video) {

	}

	@Override
	public void videoDownloadDidCancel(CCVideo video) {

	}

	class ViewHolder {
		ImageView iv;
		Button videoPlayButton;
	}

}
