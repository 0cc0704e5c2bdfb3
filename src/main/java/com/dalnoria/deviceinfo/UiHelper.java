package com.dalnoria.deviceinfo;

import android.app.Activity;
import android.content.Context;

public class UiHelper {

	public String text;

	 public UiHelper(){
	 }

	/**
	 * context must be an Activity, otherwise the cast throws ClassCastException. The toast itself
	 * runs on the UI thread.
	 */
	public static void showToast(Context context, String text) {
		((Activity) context).runOnUiThread(new ToastRunnable(context, text));
	}
	public static void showDialog(Context context, String text) {
		((Activity) context).runOnUiThread(new DialogRunnable(context, text));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
