package com.bravevia.karnatakapapers;

/**
 * Callback that tells its listener which page's download has ended.
 */
public interface OnTaskCompleted {
	void onTaskCompleted(int fileNum);
}
