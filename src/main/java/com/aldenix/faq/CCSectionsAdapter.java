/*
 * Binds FAQ section rows, drawing each with a pressed or normal background taken from the
 * section's selected flag, and with its title in upper case. A row click makes the tapped section
 * the only selected one, tells the fragment, and rebinds the list so the highlight moves.
 */
package com.aldenix.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldenix.model.CCSection;

import java.util.ArrayList;

public class CCSectionsAdapter extends BaseAdapter implements OnClickListener {

	Context applicationContext;
	ArrayList<CCSection> listOfSections;
	CCSectionFragment sectionFragment;

	public CCSectionsAdapter adapter() {
		return this;
	}

	public CCSectionsAdapter(Context applicationContext,
			ArrayList<CCSection> listofdata, CCSectionFragment ccSectionFragment) {
		this.applicationContext = applicationContext;
		listOfSections = listofdata;
		sectionFragment = ccSectionFragment;

	}

	@Override
	public int getCount() {
		return listOfSections.size();
	}

	@Override
	public Object getItem(int position) {
		return listOfSections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		CCSection sectioninfoAtPosition = listOfSections.get(position);
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) applicationContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.sectionlistitem, null);
			holder = new ViewHolder();
			holder.sectionRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.listItemLayout);
			holder.title = (TextView) convertView.findViewById(R.id.sectionName);
			holder.iv = (ImageView) convertView.findViewById(R.id.InfoImageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background is set in both branches, so a recycled row never keeps the highlight of
		// the section it showed before.
		if (sectioninfoAtPosition.isSelected()) {
			holder.sectionRelativeLayout
					.setBackgroundResource(R.drawable.list_pressed);
		} else {
			holder.sectionRelativeLayout
					.setBackgroundResource(R.drawable.list_normal);
		}
		// getSectionTitle must not return null; toUpperCase uses the default locale.
		holder.title.setText(sectioninfoAtPosition.getSectionTitle()
				.toUpperCase());
		// The section in the tag lets onClick identify the tapped row, and it is reset on each
		// bind for recycled rows.
		holder.sectionRelativeLayout.setTag(sectioninfoAtPosition);
		holder.sectionRelativeLayout.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		CCSection section = (CCSection) v.getTag();
		switch (v.getId()) {
		case R.id.listItemLayout:

			// Mark only the clicked section as selected
			for (CCSection listedSection : listOfSections) {
				if (listedSection == section)
					listedSection.setSelected(true);
				else
					listedSection.setSelected(false);
			}
			sectionFragment.onSectionSelection(section);
			break;
		}
		// Runs after the switch, so any click rebinds the rows and redraws their backgrounds.
		notifyDataSetChanged();
	}

	public static interface OnFragmentItemSelectedListener {
		public void onListItemClick(CCSection sectionName);

		public void onInfoItemSelected();

	}

	class ViewHolder {
		ImageView iv;
		TextView title;
		RelativeLayout sectionRelativeLayout;
	}

}
