/*
 * Shows a header with the app name and the list of FAQ sections, both read from the
 * CCDatabaseHelper singleton. Row taps are handled by CCSectionsAdapter, which calls back
 * onSectionSelection. That method forwards the section to the host activity captured in onAttach.
 * On builds where DEVICE_FLAG is false, an info button opens CCInfoActivity.
 */
package com.aldenix.faq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldenix.model.CCAppInfo;
import com.aldenix.model.CCSection;

import java.util.ArrayList;

public class CCSectionFragment extends Fragment {

	private ArrayList<CCSection> section;

	private CCSectionsAdapter sectionAdapter;
	ListView listview;

	/**
	 * Stays null until onAttach, so onSectionSelection must only run after the fragment is
	 * attached.
	 */
	private OnFragmentItemSelectedListener sectionItemSelectedListener = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnFragmentItemSelectedListener, or this cast throws
		// ClassCastException.
		sectionItemSelectedListener = (OnFragmentItemSelectedListener) activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_ccsection, container, false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight();
		// Same rule as the info screen: under 600dp in either dimension, for example 360x640dp,
		// the host activity is locked to portrait.
		float widthDp = width / dm.density;
		float heightDp = height / dm.density;
		// Lock to portrait unless both dimensions are at least 600dp
		if (!(widthDp >= 600 && heightDp >= 600))
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TextView tv = (TextView) v.findViewById(R.id.headerText);
		CCAppInfo appInfo = CCDatabaseHelper.getSingletonObject(getActivity())
				.getActiveApp();
		tv.setText(appInfo.getAppName());
		// Only builds with DEVICE_FLAG false give the info button a listener.
		if (!CCConstant.DEVICE_FLAG) {
			Button infoButton = (Button) v.findViewById(R.id.info_button);
			infoButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent infointent = new Intent(getActivity(),
							CCInfoActivity.class);
					startActivity(infointent);
				}
			});
		}
		section = CCDatabaseHelper.getSingletonObject(getActivity())
				.queryFromSection();

		listview = (ListView) v.findViewById(R.id.sectionList);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// If the query returns null, the adapter stays null and the list is shown empty.
		if (section != null) {
			sectionAdapter = new CCSectionsAdapter(getActivity(), section, this);
		}
		listview.setAdapter(sectionAdapter);
		// Selection does not come through here; each row's own click listener in the adapter
		// handles it.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
			}

		});
		return v;
	}

	public void onSectionSelection(CCSection ccSection) {
		Log.i("codecraft", "section Listner");
		sectionItemSelectedListener.onListItemClick(ccSection);

	}

	public static interface OnFragmentItemSelectedListener {
		public void onListItemClick(CCSection sectionName);

		public void onInfoItemSelected();

	}

}
