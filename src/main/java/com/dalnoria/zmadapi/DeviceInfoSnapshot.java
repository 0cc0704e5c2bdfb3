package com.dalnoria.zmadapi;

import com.dalnoria.deviceinfo.DeviceInfoBase;
import com.dalnoria.deviceinfo.EndUser;

/**
 * track the user device info
 */
final class DeviceInfoSnapshot extends DeviceInfoBase {

	/**
	 * 引用运行时信息
	 */
	private final EndUser user;

	DeviceInfoSnapshot(final AdRequestBase adRequest, final EndUser user) {
		this.user = user;
	}

	/**
	 * 刷新运行时信息，将外部调用中使用的内容，转为字符串或整数存放到此对象中。调用端使用此类。
	 * <p/>
	 */
	@Override
	public final void refresh() {
		// 取得运行时信息
		manufacturer = user.manufacturer;
		deviceType = user.devicetype;
		osVersion = user.osVer;
		shortSide = (user.screenWidth < user.screenHeight) ? user.screenWidth : user.screenHeight;
		longSide = (user.screenHeight > user.screenWidth) ? user.screenHeight : user.screenWidth;
		density = user.density;
		bid = user.packageName;
		imei = user.imei;
		isWifi = (user.wifi != 0) ? true : false;
		is2G = (user.wifi == 0) ? true : false;
		is3G = (user.wifi == 0) ? true : false;
		is4G = (user.wifi == 0) ? true : false;
		chinaMobile = (user.simOper.equals("46000") || user.simOper.equals("46002")) ? true : false;
		chinaUnicom = (user.simOper.equals("46001")) ? true : false;
		chinaTelecom = (user.simOper.equals("46003")) ? true : false;
		userAgent = user.userAgent;
		ip = user.ip;
		rotation = user.orientation * 90;
		longitude = user.longi;
		latitude = user.lat;
		timestampMillis = user.timestamp * 1000L;

	}
}
