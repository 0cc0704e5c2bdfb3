/*
 * Fetches the tracking URLs stored in a BaiduAd on a background thread, started by
 * AdEventListener.sendAdUrlReport. Action 2001 requests every impression URL and 2005 every click
 * URL, in array order; other actions request nothing.
 */
package com.dalnoria.ad;

import com.dalnoria.adshow.AdHelper;
import com.dalnoria.net.HttpUtil;

import org.json.JSONArray;

final class AdUrlReportTask implements Runnable {

	private final HttpUtil ad;
	private final int action;

	AdUrlReportTask(AdEventListener listener, HttpUtil ad, int action) {
		this.ad = ad;
		this.action = action;

	}

	@Override
	public final void run() {
		// Any failure stops the remaining URLs and is only printed. This includes content that
		// is not a BaiduAd.
		try {
			// The cast runs first, so content that is not a BaiduAd fails before any request.
			BaiduAd bd = (BaiduAd) this.ad.getContent();
			int returnStatus = 0;
			switch (action) {
			case 2001:
				JSONArray arrImp = bd.getImpressions();
				for (int i = 0; i < arrImp.length(); i++) {
					returnStatus = HttpUtil.fetchStatusCode(arrImp
							.getString(i));

				}
				break;
			case 2005:
				JSONArray arr = bd.getClicks();
				// Each click URL's response code is logged as it comes back; a failing URL stops
				// the rest.
				for (int i = 0; i < arr.length(); i++) {
					returnStatus = HttpUtil.fetchStatusCode(arr.getString(i));
					AdHelper.log("click return code:" + returnStatus);
				}
				break;
			default:
				break;
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
