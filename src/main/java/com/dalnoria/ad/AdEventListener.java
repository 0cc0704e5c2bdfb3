/*
 * Turns ad lifecycle and download-state callbacks into server reports. Each callback logs its
 * name, then switches on the ad's adv code. For 140001/40001 items, tracking URLs are fetched
 * through AdUrlReportTask; for 140002/40002 items, action reports go through ActionReportTask and
 * status reports through StatusReportTask. Both groups send action reports on download states.
 * Every report runs on its own new thread, so callbacks return at once and reports may finish in
 * any order.
 */
package com.dalnoria.ad;

import android.content.Context;

import com.dalnoria.adshow.AdHelper;
import com.dalnoria.net.HttpUtil;
import com.dalnoria.zmadapi.DownloadStateListener;

import org.json.JSONObject;

/**
 *
 * 广告事件监听
 *
 */
public final class AdEventListener implements DownloadStateListener {
	/**
	 * Read by ActionReportTask to look up EndUser.
	 */
	Context context;

	public AdEventListener(Context context) {
		this.context = context;

	}

	@Override
	public final void startRequestAd() {
		AdHelper.log("startRequestAd");
	}

	@Override
	public final void startShowAd() {
		AdHelper.log("startShowAd");
	}

	@Override
	public final boolean startActiveAd(HttpUtil httpUtil) {
		AdHelper.log("startActiveAd");
		switch (httpUtil.getAdvType()) {
		case 140001:
		case 40001:
			sendAdUrlReport(2005, httpUtil);
			break;
		case 140002:
		case 40002:
			sendActionReport(103, httpUtil);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public final void requestAdFail() {
		AdHelper.log("requestAdFail");
	}

	@Override
	public final void showAdFail() {
		AdHelper.log("showAdFail");
	}

	@Override
	public final void activeAdFail() {
		AdHelper.log("activeAdFail");
	}

	@Override
	public final void requestAdSuccess(HttpUtil httpUtil) {
		AdHelper.log("requestAdSuccess");
		switch (httpUtil.getAdvType()) {
		case 140001:
		case 40001:

			break;
		case 140002:
		case 40002:
			sendActionReport(101, httpUtil);
			break;
		default:
			break;
		}
	}

	@Override
	public final void showAdSuccess(HttpUtil httpUtil) {
		AdHelper.log("showAdSuccess");
		switch (httpUtil.getAdvType()) {
		case 140001:
		case 40001:
			sendAdUrlReport(2001, httpUtil);
			break;
		case 140002:
		case 40002:
			sendActionReport(102, httpUtil);
			sendStatusReport(1001, httpUtil);
			break;
		default:
			break;
		}
	}

	@Override
	public final void activeAdSuccess(HttpUtil httpUtil) {
		AdHelper.log("activeAdSuccess");
	}

	@Override
	public final void reportDownLoadState(int type, HttpUtil httpUtil) {
		AdHelper.log("reportDownLoadState,action:" + type);
		switch (httpUtil.getAdvType()) {
		case 140001:
		case 40001:
			switch (type) {
			case 5:
				sendActionReport(201, httpUtil);
				break;
			case 7:
				sendActionReport(202, httpUtil);

				break;
			case 6:
				sendActionReport(203, httpUtil);
				break;
			default:
				break;
			}
			break;
		case 140002:
		case 40002:
			switch (type) {
			case 5:
				sendActionReport(201, httpUtil);
				sendStatusReport(type, httpUtil);
				break;
			case 7:
				sendActionReport(202, httpUtil);
				sendStatusReport(type, httpUtil);
				break;
			case 6:
				sendActionReport(203, httpUtil);
				sendStatusReport(type, httpUtil);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Returns 500 when parsing fails or status is missing or not an integer, because the exception
	 * is swallowed; for example {"status":1} yields 1.
	 */
	public static int parseStatus(String response) {
		int status = 500;
		try {
			JSONObject json = new JSONObject(response);
			status = json.getInt("status");
		} catch (Exception e) {
		}
		return status;
	}

	private void sendActionReport(int type, HttpUtil httpUtil) {
		// A new thread is started per report; nothing joins or limits them.
		Thread thread = new Thread(new ActionReportTask(this, httpUtil, type));
		thread.start();
	}

	private void sendStatusReport(int type, HttpUtil httpUtil) {
		Thread thread = new Thread(new StatusReportTask(this, httpUtil, type));
		thread.start();
	}

	private void sendAdUrlReport(int type, HttpUtil httpUtil) {
		Thread thread = new Thread(new AdUrlReportTask(this, httpUtil, type));
		thread
				.start();
	}

}
