/*
 * Shows the text in an AlertDialog whose OK button only dismisses it. Being a Runnable, it can be
 * posted to the UI thread, where dialogs must be shown.
 */
package com.dalnoria.deviceinfo;

import android.app.AlertDialog;
import android.content.Context;

final class DialogRunnable implements Runnable {
	private final Context context;
	private final String text;

	DialogRunnable(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(context).setMessage(text).setPositiveButton("OK", null).show();
	}
}
