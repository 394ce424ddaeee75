/*
 * Stand-in for the in-app billing client. The store's billing service is not rebuilt here: this
 * class answers every purchase as unpaid. Only a test's own call to sellSku makes it answer that
 * a SKU was bought.
 */
package com.aldenix.faq.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	String mSoldSku = null;
	int mRequestCode = -1;

	public IabHelper(Context ctx) {
	}

	/** For tests only: from now on a purchase of this SKU succeeds. */
	public void sellSku(String sku) {
		mSoldSku = sku;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		mRequestCode = requestCode;
		if (sku != null && sku.equals(mSoldSku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
					"Purchase successful."), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing is not available."), null);
		}
	}

	/** Takes only the result of the request that launchPurchaseFlow launched. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode) return false;
		mRequestCode = -1;
		return true;
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}
}
