/*
 * Sends a status report for a GdtAd on a background thread. Action 1001 posts the view id to the
 * impression URL and stops. States 5, 6 and 7 post the state as actionid to the download status
 * URL, along with target type 6, the ad's targetId and the clickId obtained in buildUrl.
 * checkStatus receives the expected HTTP code for each, 204 or 200.
 */
package com.dalnoria.ad;

import com.dalnoria.config.AdConfig;
import com.dalnoria.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

final class StatusReportTask implements Runnable {

	private final HttpUtil ad;
	private final int action;

	StatusReportTask(AdEventListener listener, HttpUtil ad, int action) {
		this.ad = ad;
		this.action = action;

	}

	@Override
	public final void run() {
		try {
			// The cast runs first, so content that is not a GdtAd fails into the catch before any
			// request.
			GdtAd gdtAd = (GdtAd) this.ad.getContent();
			Map<String, String> params = new HashMap<String, String>();

			switch (this.action) {
			case 1001:
				// 曝光只上报曝光地址，不再上报下载状态
				params.put("count", "1");
				params.put("viewid0", gdtAd.getText());
				HttpUtil.checkStatus(params, AdConfig.impressionUrl, 204);
				return;
			case 5:
				params.put("actionid", String.valueOf(this.action));
				break;
			case 6:
				params.put("actionid", String.valueOf(this.action));
				break;
			case 7:
				params.put("actionid", String.valueOf(this.action));
				break;
			default:
				break;
			}

			// An action outside 5 to 7 still reaches here and posts these fields without actionid.
			params.put("targettype", "6");
			params.put("targetid", gdtAd.targetId);
			params.put("clickid", gdtAd.clickId);

			HttpUtil.checkStatus(params, AdConfig.downloadStatusUrl, 200);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
