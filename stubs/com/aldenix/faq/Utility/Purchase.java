/*
 * Stand-in for the in-app billing client's purchase record: the SKU that was bought.
 */
package com.aldenix.faq.Utility;

public class Purchase {

	String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
