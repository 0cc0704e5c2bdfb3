/*
 * Plain public fields describing the device: model, screen, network type, carrier, address,
 * location and time. Subclasses implement refresh() to fill them in.
 */
package com.dalnoria.deviceinfo;

/**
 * 请求广告时使用的终端信息
 */
public abstract class DeviceInfoBase {
	public String manufacturer;
	public String deviceType;
	public String osVersion;
	public int shortSide;
	public int longSide;
	public double density;
	public String bid;
	public String imei;
	public boolean isWifi;
	public boolean is2G;
	public boolean is3G;
	public boolean is4G;
	public boolean chinaMobile;
	public boolean chinaUnicom;
	public boolean chinaTelecom;
	public String userAgent;
	public String ip;
	public int rotation;
	public double longitude;
	public double latitude;
	public long timestampMillis;

	public abstract void refresh();
}
