/*
 * Callback with one method, startPdfReader, taking and returning nothing.
 */
package com.solredex.framework.helper;

public interface Listener {
	public void startPdfReader();
}
