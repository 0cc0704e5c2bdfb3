package com.dalnoria.zmadapi;

import com.dalnoria.net.HttpUtil;

public interface DownloadStateListener {
	void startRequestAd();
	
	void startShowAd();
	
	boolean startActiveAd(HttpUtil adItem);
	
	void requestAdFail();
	
	void showAdFail();
	
	void activeAdFail();
	
	void requestAdSuccess(HttpUtil adItem);
	
	void showAdSuccess(HttpUtil adItem);
	
	void activeAdSuccess(HttpUtil adItem);
	
	void reportDownLoadState(int action, HttpUtil adItem);
}
