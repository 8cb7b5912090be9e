package com.brametec.drfrench.menu;

/**
 * Told the outcome of a purchase and its result code.
 */
public interface ItemChangeListener {
	void onItemChanged(boolean purchased, int resultCode);
}
