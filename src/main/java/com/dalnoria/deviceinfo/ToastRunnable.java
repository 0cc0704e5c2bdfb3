/*
 * Shows the text as a short Toast when run. Being a Runnable, it can be posted to a looper thread,
 * as Toast requires.
 */
package com.dalnoria.deviceinfo;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	private final Context context;
	private final String text;

	ToastRunnable(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public final void run() {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
