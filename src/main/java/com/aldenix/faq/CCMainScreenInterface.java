/*
 * Gives callers a Context belonging to whatever implements the main screen.
 */
package com.aldenix.faq;

import android.content.Context;

public interface CCMainScreenInterface {
	public Context getMainScreenContext();
}
