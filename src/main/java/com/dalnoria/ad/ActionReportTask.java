/*
 * Posts one ad action event to the action report URL on a background thread, started by
 * AdEventListener.sendActionReport. run gathers the ad's id and adv code, the static key and
 * identity set by AdProvider, and device identifiers from EndUser. It then maps the numeric action
 * to a type name, adds the raw ad JSON for impressions, and sends the form before passing the
 * reply to AdEventListener.parseStatus.
 */
package com.dalnoria.ad;

import com.dalnoria.config.AdConfig;
import com.dalnoria.deviceinfo.EndUser;
import com.dalnoria.net.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

final class ActionReportTask implements Runnable {
	/**
	 * Only the context is read from the listener, because EndUser.getInstance needs it.
	 */
	private AdEventListener owner;
	private final HttpUtil ad;
	private final int action;

	ActionReportTask(AdEventListener listener, HttpUtil ad, int action) {
		this.owner = listener;
		this.ad = ad;
		this.action = action;
	}

	@Override
	public final void run() {
		EndUser endUser = EndUser.getInstance(this.owner.context);
		Map params = new HashMap();
		params.put("id", this.ad.getId());
		params.put("key", AdProvider.apiKey);
		params.put("identity", AdProvider.identity);
		params.put("adv", this.ad.getAdvType());
		// Requires content to be set, since its text is read for every action.
		params.put("ad_id", this.ad.getContent().getText());
		params.put("device", endUser.imei);
		params.put("mac", endUser.macAddress);

		String type = "";
		// Codes 101 to 103 come from ad lifecycle callbacks and 201 to 203 from download states;
		// any other code leaves type as "".
		switch (this.action) {
		case 101:
			type = "request";
			break;
		case 102:
			type = "impression";
			// Requires content to be a GdtAd. Any other type throws out of run, because only
			// UnsupportedEncodingException is caught.
			GdtAd gdtAd = (GdtAd) this.ad.getContent();
			params.put("ad", gdtAd.adJson);
			break;
		case 103:
			type = "click_open";
			break;
		case 201:
			type = "download_start";
			break;
		case 203:
			type = "install_finish";
			break;
		case 202:
			type = "download_finish";
			break;
		default:
			break;
		}
		params.put("type", type);
		// postForm declares UnsupportedEncodingException, so that is the only failure handled
		// here.
		try {
			String response = HttpUtil.postForm(params,
					AdConfig.actionReportUrl);

			AdEventListener.parseStatus(response);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
	}
}
