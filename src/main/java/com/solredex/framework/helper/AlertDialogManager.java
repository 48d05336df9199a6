/*
 * Shows an alert with an OK button; status picks the success or fail icon. When built with a
 * context that is a Listener, OK starts that listener's PDF reader, otherwise it only closes.
 */
package com.solredex.framework.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solredex.framework.R;

public class AlertDialogManager {
	private Context listenerContext;

	public AlertDialogManager() {
	}

	public AlertDialogManager(Context context) {
		listenerContext = context;
	}

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(status ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listenerContext instanceof Listener)
					((Listener) listenerContext).startPdfReader();
			}
		});
		alertDialog.show();
	}
}
