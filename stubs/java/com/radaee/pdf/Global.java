/*
 * Stand-in for the PDF renderer library's set-up call. The renderer is not rebuilt here; Init only
 * notes that it was called.
 */
package com.radaee.pdf;

import android.content.Context;
import android.util.Log;

public class Global {
	public static boolean Init(Context context) {
		Log.i("Global", "PDF library stand-in initialised");
		return true;
	}
}
