/*
 * Starts the app: it loads the active app record through CCDatabaseHelper, stores a new IabHelper
 * on the helper for the later screens, and adds the section list fragment. It then turns the
 * fragment's callbacks into starts of the FAQ screen or the info screen.
 */
package com.aldenix.faq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.aldenix.faq.Utility.IabHelper;
import com.aldenix.model.CCSection;

/**
 * The launcher: loads the app row, hands the billing helper on and shows the section list.
 */
public class CCMainActivity extends FragmentActivity implements
		CCSectionFragment.OnFragmentItemSelectedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Runs before the fragment transaction is committed.
		CCDatabaseHelper.getSingletonObject(getApplicationContext()).loadMainApp();
		CCDatabaseHelper.getInstance(this).setIabHelper(new IabHelper(this));

		// Only on a fresh start: after recreation the fragment manager restores the existing
		// fragment, and adding another would stack a second list in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new CCSectionFragment()).commit();
		}
	}

	@Override
	public void onListItemClick(CCSection section) {
		Intent intent = new Intent(this, CCFAQActivity.class);
		// The FAQ screen gets the section through this "SectionID" int extra; for the second row
		// of the bundled data the value is 2.
		intent.putExtra("SectionID", section.getSectionId());
		startActivity(intent);
	}

	@Override
	public void onInfoItemSelected() {
		startActivity(new Intent(this, CCInfoActivity.class));
	}
}
