/*
 * Backs a ListView of FAQ entries, showing each question and, when its view-answer flag is
 * non-zero, an answer section with horizontal strips of photo and video thumbnails loaded from raw
 * resources by composed names. Taps on a row or its toggle image come back to this adapter's own
 * onClick, which identifies the item from view tags set in getView. If the active app is not
 * purchased and the item is marked paid, onClick opens the buy dialog. Otherwise it flips the
 * item's flag, and notifyDataSetChanged then makes getView redraw the row expanded or collapsed.
 * Video buttons play a local file or start a download, and photo thumbnails open an enlarged image
 * in a dialog.
 */
package com.aldenix.faq;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenix.model.CCAppInfo;
import com.aldenix.model.CCFAQ;
import com.aldenix.model.CCPhoto;
import com.aldenix.model.CCVideo;

import java.util.ArrayList;

/**
 * The adapter is itself the click listener for every row and toggle image, so onClick relies on
 * the tags getView attaches: the CCFAQ as the default tag and the row position under the
 * listItemLayout key.
 */
public class CCFAQAdapter extends BaseAdapter implements OnClickListener{

	Context applicationContext;
	ArrayList<CCFAQ> listofdata = null;
	/**
	 * Used for the buy dialog, for scrolling its listview, and as the activity handed to video
	 * downloads.
	 */
	CCFAQActivity faqActivity=null;
	/**
	 * Host layout that openCustomDialog adds its overlay into and removes it from.
	 */
	RelativeLayout mainLayout;
	View view;
	/**
	 * Activity context for the photo Dialog and the overlay inflater.
	 */
	FragmentActivity fActivity;
	CCFAQ faqAtPosition;

	public CCFAQAdapter(Context applicationContext, ArrayList<CCFAQ> faq,
			CCFAQActivity faqActivity, RelativeLayout mainLayout,
			FragmentActivity fragmentActivity) {
		this.applicationContext = applicationContext;
		this.listofdata = faq;
		this.faqActivity=faqActivity;
		this.mainLayout=mainLayout;
		this.fActivity=fragmentActivity;

	}

	public CCFAQAdapter adapter() {
		return this;
	}

	public int getCount() {
		return listofdata.size();
	}

	public Object getItem(int position) {
		return listofdata.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {

		// view and faqAtPosition are overwritten on every getView call, so they only ever hold the
		// most recently drawn row.
		view = convertView;
		CCFAQ faqInfoAtPosition = listofdata.get(position);
		faqAtPosition=faqInfoAtPosition;
		ViewHolder holder = null;

		// Inflates and looks up child views only for a fresh row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) applicationContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.sectionfaqlistitem, null);

			holder = new ViewHolder();
			holder.question = (TextView) convertView
					.findViewById(R.id.faqText);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.viewAnswerImage);
			holder.answer = (TextView) convertView
					.findViewById(R.id.answerText);
			holder.faqAnswerLayout = (RelativeLayout) convertView
					.findViewById(R.id.faqAnswerLayout);
			holder.questionLayout = (RelativeLayout) convertView
					.findViewById(R.id.listItemLayout);
			holder.gallaryPhoto = (LinearLayout) convertView.findViewById(R.id.gallery1);
			holder.videoContainer = (HorizontalScrollView) convertView.findViewById(R.id.videoContainerHorizontalScrollView1);			
			holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.horizontaLvideoContainerLinearlayout);
			holder.photoContainerLayout = (HorizontalScrollView) convertView.findViewById(R.id.imageContainerHorizontalScrollView1);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Purchase state is read from the database helper's active app every time a row is drawn.
		CCAppInfo appInfo=CCDatabaseHelper.getInstance(applicationContext).getActiveApp();
		boolean appPurchased = appInfo.isPurchased(applicationContext);
		// Only an item marked "Free" while the app is unpurchased gets white question text. Paid
		// items, and every item once purchased, get black text.
		if (faqInfoAtPosition.isFree().equals("Free") && !appPurchased) {
			holder.question.setTextColor(Color.WHITE);
		} else {
			holder.question.setTextColor(Color.BLACK);
		}
			
		holder.question.setText(faqInfoAtPosition.getQuestionText());
		holder.answer.setText(faqInfoAtPosition.getAnswerText());
		// Both the toggle image and the row layout carry the item and its position, because
		// onClick needs the item for the flag and the position for scrolling.
		holder.iv.setTag(faqInfoAtPosition);
		holder.iv.setTag(R.id.listItemLayout,position);
		holder.questionLayout.setTag(faqInfoAtPosition);
		holder.questionLayout.setTag(R.id.listItemLayout,position);
		
		
		holder.questionLayout.setOnClickListener(this);
		holder.iv.setOnClickListener(this);
			
		// Flag 0 means collapsed. Any other value expands the answer and rebuilds both media
		// strips on every redraw.
		if (faqInfoAtPosition.getViewAnswerFlag() == 0) {
			
			holder.iv.setBackgroundResource(R.drawable.view_answer);
			holder.faqAnswerLayout.setVisibility(View.GONE);
		} else {
			
			holder.iv.setBackgroundResource(R.drawable.bullet_pressed);
			holder.faqAnswerLayout.setVisibility(View.VISIBLE);
						
			//add photos in list
			displayFaqPhoto(faqInfoAtPosition, holder.gallaryPhoto, holder.photoContainerLayout);
			
			displayQuestionVideo(faqInfoAtPosition, holder.videoContainer, holder.containerLayout);
			
		}
		

		return convertView;
	}

	private void displayQuestionVideo(CCFAQ faqInfoAtPosition,			
			HorizontalScrollView videoContainer, LinearLayout containerLayout) {
		ArrayList<CCVideo> videos=faqInfoAtPosition.getVideoList();
		// Cleared first because a recycled row may still hold the previous item's video cells.
		containerLayout.removeAllViews();
		
				
		// A null list hides the strip, while an empty list leaves it visible with no cells.
		if(videos!=null){
			
			videoContainer.setVisibility(View.VISIBLE);
			for(CCVideo videoInfo:videos){
						
			LayoutInflater li = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup convertView = (ViewGroup) li.inflate(R.layout.grid_video_cell, null);
			ImageView videoImageview = (ImageView) convertView.findViewById(R.id.videoViewImage);
			Button videoPlayButton =(Button) convertView.findViewById(R.id.videoPlayButton);
			// For FAQ id 3 and video id 7 this looks up raw resource "video_thumb_3_7".
			// getIdentifier returns 0 when no such resource exists.
			String name="video_thumb_"+faqInfoAtPosition.getFaqId()+"_"+videoInfo.getVideoId();
			int resourceId=applicationContext.getResources().getIdentifier(name,"raw", applicationContext.getPackageName());		
			videoImageview.setImageResource(resourceId);
			// The button icon shows play when the video file is already on the device and download
			// otherwise.
			if(videoInfo.checkVideoFileExists(applicationContext)){
				videoPlayButton.setBackgroundResource(R.drawable.play);	
			}
			else{
				videoPlayButton.setBackgroundResource(R.drawable.download_enable);	
			}
			containerLayout.addView(convertView);
			
			videoImageview.setTag(videoInfo);
			videoPlayButton.setTag(videoInfo);
			
							
			// Each listener reads its video from the button's tag, not from the loop variable.
			videoPlayButton.setOnClickListener(new OnClickListener() {
							
				public void onClick(View v) {
					CCAppInfo appInfo=CCDatabaseHelper.getInstance(applicationContext).getActiveApp();
					CCVideo video = (CCVideo) v.getTag();
					// The tapped video is recorded as active in the database helper before
					// anything else happens.
					CCDatabaseHelper.getInstance(applicationContext).setActiveVideo(video);
					String name="video_"+video.getQuestionId()+"_"+video.getVideoId();
					int resourceId=applicationContext.getResources().getIdentifier(name,"raw", applicationContext.getPackageName());
					Log.i("codecraft", "resourceId"+resourceId);
					boolean appPurchased = appInfo.isPurchased(applicationContext);
					// Only a video marked "Paid" is blocked for an unpurchased app; any other
					// value falls through to play or download.
					if (!appPurchased
							&& video.isFree().equals("Paid")) {
						faqActivity.showBuyDialog();

					} else {
												
						if(video.checkVideoFileExists(applicationContext)){
											
										Intent intent = new Intent(applicationContext,
										CCVideoPlay.class);
										// NEW_TASK is required when an activity is started from a
										// non-Activity context such as the application context.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("PATH", video.getVideoDestinationPath(applicationContext));
										applicationContext.startActivity(intent);
						
						}else{
							// No local file exists yet, so the video is downloaded instead. The
							// activity is passed along with the request.
							video.downloadVideo(applicationContext, faqActivity);
						}
				
									}

							
						}
					});			
				
			}
			}
		else {
			videoContainer.setVisibility(View.GONE);
		}
	
	}


	public void displayFaqPhoto(CCFAQ faq,LinearLayout gallaryPhoto, HorizontalScrollView photoContainerLayout) {
		
		ArrayList<CCPhoto> photos=faq.getPhotoList();
		// Cleared first for the same recycling reason as the video strip.
		gallaryPhoto.removeAllViews();

		if(photos!=null){
			
			photoContainerLayout.setVisibility(View.VISIBLE);
			for(CCPhoto photo:photos){
						
			LayoutInflater li = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup convertView = (ViewGroup) li.inflate(R.layout.grid_photo_cell, null);
			ImageView photoImage = (ImageView) convertView.findViewById(R.id.videoImage);
			TextView photoDescView=(TextView) convertView.findViewById(R.id.photoDescription);
			convertView.setTag(photo);
			
			// Thumbnail name uses the FAQ id, for example FAQ 3 and photo 2 give "photo_3_2".
			String name="photo_"+faq.getFaqId()+"_"+photo.getPhotoId();
			int resourceId=applicationContext.getResources().getIdentifier(name,"raw", applicationContext.getPackageName());
			
			photoImage.setImageResource(resourceId);
					
					String photoDesc = photo.getPhotoDescription();
					
					
					// Multi-word descriptions are cut to the first word plus "..", so "Front view"
					// becomes "Front..". A single word or null is left unchanged.
					if (photoDesc != null && photoDesc.contains(" ")) {
						String firstWord = photoDesc.split(" ", 2)[0];
						photoDesc = firstWord + "..";
					}
					
					gallaryPhoto.addView(convertView);
					// The image's tag holds the photo so the click listener can recover it.
					photoImage.setTag(photo);
					photoDescView.setText(photoDesc);
					
					photoImage.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
												
							CCPhoto photo=(CCPhoto)v.getTag();
							
							// The enlarged image uses the "photo_image_" prefix and the photo's
							// own question id, unlike the thumbnail name.
							String name="photo_image_"+photo.getQuestionId()+"_"+photo.getPhotoId();
							int resourceId=applicationContext.getResources().getIdentifier(name,
									"raw",applicationContext.getPackageName());
							String photoDesc = photo.getPhotoDescription();
							
							customView(resourceId, photoDesc);
						}

					});
				}
		}
		else {
			photoContainerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the enlarged photo in a title-less Dialog. The views are looked up after show(), and
	 * the description line is hidden when the text is null or empty.
	 */
	public void customView(int res, String photoDescription) {
		Log.i("codecraft", "+photoDescription"+photoDescription);
		Dialog dv = new Dialog(fActivity);
		dv.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dv.setContentView(R.layout.customdialog);
		dv.show();
		ImageView faqPhoto = (ImageView) dv
				.findViewById(R.id.photoImage);
		faqPhoto.setBackgroundResource(res);
		TextView photoDes=(TextView)dv.findViewById(R.id.customPhotoDescription);
		photoDes.setText(photoDescription);
		if(photoDescription==null || photoDescription.isEmpty()){
			photoDes.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the same customdialog layout as an overlay inside mainLayout instead of a Dialog. A
	 * tap on relLayout asks mainLayout to remove relLayout, and the close button asks it to remove
	 * the inflated root.
	 */
	protected void openCustomDialog(int res) {

		LayoutInflater layoutInflater = (LayoutInflater) fActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = layoutInflater.inflate(R.layout.customdialog, null);
		final RelativeLayout relLayoutchild = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		final RelativeLayout relLayout = (RelativeLayout) view.findViewById(R.id.relLayout);
		ImageView faqPhoto = (ImageView) view.findViewById(R.id.photoImage);
		faqPhoto.setBackgroundResource(res);
		Button closeDialog = (Button) view.findViewById(R.id.closeButtonOfword);

		relLayoutchild.setClickable(true);
		relLayout.setClickable(true);
		
		relLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mainLayout.removeView(relLayout);
			}
		});

		closeDialog.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mainLayout.removeView(view);
			}
		});
		
		relLayout.setGravity(Gravity.CENTER);
		
				

		// Fills the host and is centered in it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, mainLayout.getId());

		mainLayout.addView(view, params);

	}

	public void onClick(View v) {

		// The default tag is the CCFAQ for both the toggle image and the row layout. The keyed tag
		// under listItemLayout holds the row position.
		CCFAQ faqInfoAtPosition = (CCFAQ) v.getTag();
		CCAppInfo appInfo=CCDatabaseHelper.getInstance(applicationContext).getActiveApp();
		boolean appPurchased = appInfo.isPurchased(applicationContext);
		
		if(v.getId()==R.id.viewAnswerImage){
		
			int pos=(Integer)v.getTag(R.id.listItemLayout);
		Log.i("codecraft", "ListPosition"+pos);		
		// smoothScrollToPositionFromTop exists only from API 11, so older devices skip scrolling
		// the tapped row to the top.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            faqActivity.listview.smoothScrollToPositionFromTop(pos, 0);
            } 
				
		// Same gate as the videos: an unpurchased app shows the buy dialog for "Paid" items and
		// leaves the flag untouched.
		if (!appPurchased && faqInfoAtPosition.isFree().equals("Paid")) {
			faqActivity.showBuyDialog();
		} 
		else {
			
			if (faqInfoAtPosition.getViewAnswerFlag() == 0) {
	
				faqInfoAtPosition.setViewAnswerFlag(1);
			} else {
				faqInfoAtPosition.setViewAnswerFlag(0);
			}
		}
		}
		else if(v.getId()==R.id.listItemLayout){
			// The row-layout branch repeats the toggle-image branch exactly: scroll, purchase
			// gate, then flip the flag between 0 and 1.
			int position=(Integer)v.getTag(R.id.listItemLayout);
			Log.i("codecraft", "ListPosition"+position);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            faqActivity.listview.smoothScrollToPositionFromTop(position, 0);
	            } 
					
			if (!appPurchased && faqInfoAtPosition.isFree().equals("Paid")) {
				faqActivity.showBuyDialog();
			} 
			else {
				
				if (faqInfoAtPosition.getViewAnswerFlag() == 0) {
		
					faqInfoAtPosition.setViewAnswerFlag(1);
				} else {
					faqInfoAtPosition.setViewAnswerFlag(0);
				}
			}
							
		}
		// Runs after every tap, including a blocked one, so getView redraws the list from the
		// current flags.
		notifyDataSetChanged();
		}
	/**
	 * Caches the child views of one inflated row so getView avoids repeated findViewById calls on
	 * recycled rows.
	 */
	class ViewHolder {
		TextView question;
		ImageView iv;
		TextView answer;
		RelativeLayout faqAnswerLayout,questionLayout;
		HorizontalScrollView videoContainer, photoContainerLayout;
		LinearLayout photoImage, containerLayout;
		Button videoPlayButton;
		LinearLayout gallaryPhoto;

	}
}
