/*
 * Backs a grid of one FAQ entry's photos and opens a tapped photo at full size. getView binds each
 * cell to a raw-resource thumbnail and a shortened description, and the adapter itself listens for
 * clicks on every thumbnail. A click rebuilds a resource name from the photo stored in the tag,
 * and customView shows that image in a Dialog owned by the fragment activity. openCustomDialog
 * instead attaches the same dialog layout as an overlay inside a layout chosen by
 * CCConstant.DEVICE_FLAG, and removes it when tapped.
 */
package com.aldenix.faq;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenix.model.CCFAQ;
import com.aldenix.model.CCPhoto;

import java.util.ArrayList;

public class CCGallaryAdapter extends BaseAdapter implements OnClickListener {

	Context con;
	CCFAQ faqData = null;
	/**
	 * Taken from the FAQ once, at construction; getCount, getItem and getView all index into it.
	 */
	ArrayList<CCPhoto> photos = null;
	FragmentActivity fragActivity;
	RelativeLayout mainLayout;
	/**
	 * Set only inside openCustomDialog when DEVICE_FLAG is true, and null until then.
	 */
	RelativeLayout layoutChild;

	/**
	 * faq and its photo list must be non-null, because size() is called right away for logging.
	 */
	public CCGallaryAdapter(Context context, CCFAQ faq,
			RelativeLayout mainLayout, FragmentActivity fragmentActivity) {
		con = context;
		faqData = faq;
		photos = faq.getPhotoList();
		this.mainLayout = mainLayout;
		Log.i("codecraft", "Photos :" + photos.size());
		Log.i("codecraft", "Photos :" + faq.getFaqId());
		fragActivity = fragmentActivity;
	}

	public CCGallaryAdapter adapter() {
		return this;
	}

	@Override
	public int getCount() {

		return photos.size();

	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list is reordered.
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		CCPhoto photo = photos.get(position);

		// A cell is inflated only when there is no recycled view; on reuse, the ViewHolder kept in
		// the tag avoids the findViewById calls.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.grid_photo_cell, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.videoImage);
			holder.photoDescription = (TextView) convertView
					.findViewById(R.id.photoDescription);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String photoDesc = photo.getPhotoDescription();
		// Shorten multi-word descriptions to the first word
		if (photoDesc != null && photoDesc.contains(" ")) {
			// With limit 2 the split keeps everything after the first space in one piece: "Blood
			// test results" gives "Blood" and "test results", and the cell shows "Blood..". A null
			// or one-word description is shown unchanged.
			String[] desc = photoDesc.split(" ", 2);
			String firstWord = desc[0];
			String theRest = desc[1];
			Log.i("codecraft", "firstWord" + firstWord + theRest);
			photoDesc = firstWord + ".." ;
		}
		holder.photoDescription.setText(photoDesc);
		// For question 3, photo 7 the thumbnail name is "photo_3_7"; getIdentifier returns 0 when
		// no raw resource has that name.
		String name = "photo_" + photo.getQuestionId() + "_"
				+ photo.getPhotoId();
		Log.i("codecraft", "Photo NAme : " + name);
		int resourceId = con.getResources().getIdentifier(name, "raw",
				con.getPackageName());
		holder.iv.setImageResource(resourceId);
		// The photo rides in the ImageView's tag so onClick can tell which photo was tapped
		// without a position. It is reset on every bind, so a recycled cell reports the photo it
		// now shows.
		holder.iv.setTag(photo);
		holder.iv.setOnClickListener(this);
		return convertView;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoImage:
			CCPhoto tempPhoto = (CCPhoto) v.getTag();
			// The full-size image uses the prefix "photo_image_", so question 3, photo 7 becomes
			// "photo_image_3_7", distinct from the thumbnail name.
			String name = "photo_image_" + tempPhoto.getQuestionId() + "_"
					+ tempPhoto.getPhotoId();
			Log.i("codecraft", "photo_image_ Name" + name);
			int resourceId = con.getResources().getIdentifier(name, "raw",
					con.getPackageName());
			String photoDesc = tempPhoto.getPhotoDescription();
			customView(resourceId, photoDesc);

			break;

		}

	}

	/**
	 * Both branches build the same untitled Dialog; setContentView must come before the
	 * findViewById calls, which search the dialog's layout.
	 */
	public void customView(int res, String photoDescription) {
		if (CCConstant.DEVICE_FLAG) {
			Dialog dv = new Dialog(fragActivity);
			dv.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dv.setContentView(R.layout.customdialog);
			dv.show();
			ImageView faqPhoto = (ImageView) dv.findViewById(R.id.photoImage);
			faqPhoto.setBackgroundResource(res);
			TextView photoDes = (TextView) dv
					.findViewById(R.id.customPhotoDescription);
			photoDes.setText(photoDescription);
			// A null description hides the text view rather than leaving an empty gap.
			if (photoDescription == null) {
				photoDes.setVisibility(View.GONE);
				Log.i("codecraft", "photoDesc null");
			}

		} else {
			Dialog dv = new Dialog(fragActivity);
			dv.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dv.setContentView(R.layout.customdialog);
			dv.show();
			ImageView faqPhoto = (ImageView) dv.findViewById(R.id.photoImage);
			faqPhoto.setBackgroundResource(res);
			TextView photoDes = (TextView) dv
					.findViewById(R.id.customPhotoDescription);
			photoDes.setText(photoDescription);
			if (photoDescription == null) {
				photoDes.setVisibility(View.GONE);
				Log.i("codecraft", "photoDesc null");
			}
		}
	}

	protected void openCustomDialog(int res, String photoDescription) {
		LayoutInflater layoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.customdialog, null);
		final RelativeLayout relLayoutchild = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		final RelativeLayout relLayout = (RelativeLayout) view
				.findViewById(R.id.relLayout);
		TextView photoDes = (TextView) view
				.findViewById(R.id.customPhotoDescription);
		final ImageView faqPhoto = (ImageView) view
				.findViewById(R.id.photoImage);
		faqPhoto.setBackgroundResource(res);
		photoDes.setText(photoDescription);
		Button closeDialog = (Button) view
				.findViewById(R.id.closeButtonOfword);
		relLayoutchild.setClickable(true);
		relLayout.setClickable(true);
		// The close button carries the inflated root in its tag, so on DEVICE_FLAG builds its
		// listener removes the whole overlay.
		closeDialog.setTag(view);
		relLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// layoutChild is assigned only in the DEVICE_FLAG branch below. These listeners
				// read it at tap time, after that assignment has run.
				if (CCConstant.DEVICE_FLAG)
					layoutChild.removeView(relLayout);
				else
					mainLayout.removeView(relLayout);
			}

		});
		closeDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CCConstant.DEVICE_FLAG) {
					View overlay = (View) v.getTag();
					layoutChild.removeView(overlay);
				} else

					mainLayout.removeView(view);

			}
		});
		// Either branch fills its container with MATCH_PARENT. DEVICE_FLAG decides whether that
		// container is the activity's fragmentLayoutView or the mainLayout passed to the
		// constructor.
		if (CCConstant.DEVICE_FLAG) {
			layoutChild = (RelativeLayout) fragActivity
					.findViewById(R.id.fragmentLayoutView);
			relLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT,
					mainLayout.getId());
			layoutChild.addView(view, params);
		} else {
			relLayout.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT,
					mainLayout.getId());
			mainLayout.addView(view, params);
		}
	}

	/**
	 * Caches a cell's image and description views so recycled cells are rebound without lookups.
	 */
	class ViewHolder {
		ImageView iv;
		TextView photoDescription;
	}

}
