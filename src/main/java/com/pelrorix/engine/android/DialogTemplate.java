/*
 * Shows an alert dialog on the UI thread as soon as it is constructed. Type 1 gives a cancelable
 * dialog and type 2 one closed by touching outside it. Any other type shows nothing.
 */
package com.pelrorix.engine.android;

import android.app.AlertDialog;
import android.app.DialogFragment;

public class DialogTemplate extends DialogFragment {

	public DialogTemplate(int type, String title, String	message) {

		switch (type) {
		case 1: InfoDialog(title, message);
			break;
		case 2: DialogOut(title, message);
			
		}

	}

	private void InfoDialog(final String title, final String message) {

		// Called on the current thread before the dialog is posted to the UI thread.
		MainActivity._Instance.willShowActivity();

		MainActivity._Instance.runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity._Instance);
				alert.setCancelable(true);
				alert.setTitle(title);
				alert.setMessage(message);
				alert.show();

			}
		});

	};

	private void DialogOut(final String title, final String message) {

		MainActivity._Instance.willShowActivity();

		MainActivity._Instance.runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog alertDialog = new AlertDialog.Builder(MainActivity._Instance).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();

			}
		});

	};
}
