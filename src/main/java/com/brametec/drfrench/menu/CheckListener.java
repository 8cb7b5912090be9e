package com.brametec.drfrench.menu;

/**
 * Told whether the purchase check against the store passed.
 */
public interface CheckListener {
	void onChecked(boolean checkPassed);
}
