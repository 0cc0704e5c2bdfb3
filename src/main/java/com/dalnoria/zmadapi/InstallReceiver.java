/*
 * When its broadcast arrives, reports download state 6 for the task's ad through the task's
 * listener, if one is set. It then unregisters itself, so it handles only one broadcast.
 */
package com.dalnoria.zmadapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 安装完成后上报安装状态
 */
final class InstallReceiver extends BroadcastReceiver {
	private final ApkDownloadTask task;

	InstallReceiver(ApkDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (task.listener != null) {
			task.listener.reportDownLoadState(6, task.adItem);
		}
		context.unregisterReceiver(this);
	}
}
