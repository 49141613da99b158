package com.ad.overlay;

import android.view.View;

/**
 * Double tap gesture
 */

class DoubleTapListener implements View.OnClickListener {
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTimeMillis = System.currentTimeMillis();
		// A second click within 300 ms counts as a double click. The first click already fired
		// onSingleClick.
		if (currentTimeMillis - lastClickTime < 300) {
			onDoubleClick(v);
		} else {
			onSingleClick(v);
		}
		// This is updated on every click, so a third quick click counts as another double.
		lastClickTime = currentTimeMillis;
	}

	/**
	 * Single click event
	 * @param v view
	 */
	public void onSingleClick(View v) {
	}

	/**
	 * Double click event
	 * @param v view
	 */
	public void onDoubleClick(View v) {
	}

}
