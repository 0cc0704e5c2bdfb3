package com.dalnoria.zmadapi;

//ZM广告回调接口
public interface ZmAdListen {
	
	/**
	 * App请求广告
	 */
	public void onRequest();
	
	/**
	 * App广告准备成功
	 */
	public void onReadyScuess();
	
	/**
	 * App广告准备失败
	 */
	public void onReadyFail();
	
	/**
	 * App广告显示成功
	 */
	public void onAdShowSucess();
	
	/**
	 * App广告显示失败
	 */
	public void onAdShowFail();
	
	/**
	 * App广告点击
	 */
	public void onAdClick();
	
}
