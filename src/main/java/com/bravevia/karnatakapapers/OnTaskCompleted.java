package com.bravevia.karnatakapapers;

/**
 * Callback that delivers a completion count to its listener.
 */
public interface OnTaskCompleted {
	void onTaskCompleted(int count);
}
