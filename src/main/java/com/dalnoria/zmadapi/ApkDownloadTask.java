package com.dalnoria.zmadapi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;

import com.dalnoria.ad.GdtAd;
import com.dalnoria.adshow.AdHelper;
import com.dalnoria.net.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloadTask extends AsyncTask {
	private int progressCount = 0;
	private Context context;
	protected HttpUtil adItem;
	private GdtAd config;
	private String tempPath;
	private String apkPath;
	protected DownloadStateListener listener;
	private Notification notification;
	private NotificationManager notificationManager;
	protected InstallReceiver installReceiver;

	// 自动产生一个ID号
	private int taskId;
	private static int instanceCounter = 1;

	public ApkDownloadTask(final Context context, final HttpUtil adItem, final String apkPathBase, final AdHelper adHelper, final DownloadStateListener listener, ZmAdListen zmlisten) {
		this.context = context;
		this.adItem = adItem;
		this.config = (GdtAd) adItem.getContent();
		this.tempPath = apkPathBase + ".tmp";
		this.apkPath = apkPathBase + ".apk";
		this.listener = listener;
		this.taskId = instanceCounter++;
		this.notificationManager = (context == null) ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected final void onPreExecute() {
		if (listener != null) {
			listener.reportDownLoadState(5, adItem);
		}
		notification = new Notification();
		notification.icon = context.getApplicationInfo().icon;
		notification.tickerText = "下载通知";
		notification.when = System.currentTimeMillis();
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		//下载，显示进度，开始下载
		notification.setLatestEventInfo(context, config.appName + "开始下载", "下载进度" + 0 + "%", contentIntent);
		notificationManager.notify(taskId, notification);
	}

	/**
	 * Handles the download result
	 *
	 * @param obj whether the download succeeded
	 */
	@Override
	protected final void onPostExecute(final Object obj) {
		final Boolean isFinished = (Boolean) obj;
		if (isFinished) {
			showNotification(config.appName + "下载成功");
			//下载成功，
			File tempFile = new File(tempPath);
			File apkFile = new File(apkPath);
			if (tempFile.exists()) {
				tempFile.renameTo(apkFile);
			}
			//自动安装apk
			if (listener != null) {
				listener.reportDownLoadState(7, adItem);
			}

			IntentFilter fliter = new IntentFilter();
			fliter.addAction("android.intent.action.PACKAGE_ADDED");
			fliter.addDataScheme("package");
			installReceiver = new InstallReceiver(this);
			context.registerReceiver(installReceiver, fliter);
			AdHelper.installApk(context, apkFile);
		} else {
			showNotification(config.appName + "下载失败");
		}
	}

    @Override
    protected final Object doInBackground(Object... params) {
    	return downloadFile((String) params[0]);
    }
	 
    private Boolean downloadFile(String... sUrl) {
    	 
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        boolean flag = false;

        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
 
            // a non-200 response is reported and ends the download
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            	Exception e= new Exception("下载失败： Code: " + connection.getResponseCode()+ ", Message: " + connection.getResponseMessage());
            	e.printStackTrace();
            	flag = false;
            	return flag;
            }
 
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            // download the file
            if (fileLength > 0) {
                input = connection.getInputStream();
                output = new FileOutputStream(tempPath);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                int prog;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        flag = false;
                        return flag;
                    }
                    output.write(data, 0, count);
                    total += count;
                    // publishing the progress....
                    prog = (int) (total * 100 / fileLength);
                    publishProgress(prog);
                    
                    if(prog>=100){
                    	break;
                    }
                }
            } else {
                flag = false;
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
        	e.printStackTrace();
        	flag = false;
        	return flag;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            	ignored.printStackTrace();
            }

            if (connection != null)
                connection.disconnect();
        }
    }
 
    @Override
    protected final void onProgressUpdate(Object... progress) {
    	int i = 0;
    	try {
    		i = (Integer) progress[0];
            //降低进度数量,每100更新一次
    		if (progressCount++ % 100 != 0) {
    			return;
    		}
    		AdHelper.log("progress:" + String.valueOf(i));

    		if (i < 0) {
    			Intent intent = new Intent();
    			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    			notification.setLatestEventInfo(context, config.appName + "下载中", "下载失败，请检查网络链接", contentIntent);
    		} else if (i == 100) {
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setDataAndType(Uri.parse("file://" + apkPath.toString()), "application/vnd.android.package-archive");
    			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    			notification.setLatestEventInfo(context, config.appName + "下载中", "下载进度" + i + "%", contentIntent);
    		} else {
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    			notification.setLatestEventInfo(context, config.appName + "下载中", "下载进度" + i + "%", contentIntent);
    		}
    		notificationManager.notify(taskId, notification);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	 
	private void showNotification(final String notificationStr) {

		final Intent intent = new Intent();
		if (notificationStr.endsWith("下载成功")) {
			// 自动安装
			intent.setDataAndType(Uri.parse("file://" + apkPath.toString()), "application/vnd.android.package-archive");
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			notification.setLatestEventInfo(context, config.appName + "开始下载", notificationStr, contentIntent);
		} else {
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, config.appName + "开始下载", notificationStr, contentIntent);
		}
		notificationManager.notify(taskId, notification);
	}
 
}
