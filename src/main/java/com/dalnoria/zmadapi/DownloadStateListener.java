package com.dalnoria.zmadapi;

import com.dalnoria.net.HttpUtil;

public interface DownloadStateListener {
	void onReady();
	
	void onRequestStart();
	
	boolean canShow(HttpUtil adItem);
	
	void onShowStart();
	
	void onShowEnd();
	
	void onClose();
	
	void onAdLoaded(HttpUtil adItem);
	
	void onAdShown(HttpUtil adItem);
	
	void onAdClosed(HttpUtil adItem);
	
	void onProgress(int percent, HttpUtil adItem);
}
