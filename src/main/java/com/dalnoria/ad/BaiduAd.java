/*
 * Holds one ad parsed by AdProvider.getAdItem for adv codes 140001/40001. It keeps the HTML or
 * click URL used for display and the impression and click tracking URL arrays that AdUrlReportTask
 * fetches. The ad id is kept in the inherited text field.
 */
package com.dalnoria.ad;

import com.dalnoria.deviceinfo.UiHelper;

import org.json.JSONArray;

/**
 * 百度广告信息
 * 
 */
public final class BaiduAd extends UiHelper {

	private String clickUrl;
	private String html;
	/**
	 * Copied from the reply's integer is_html field.
	 */
	private int isHtml;
	/**
	 * Each element is read as a URL string by AdUrlReportTask; the setter stores the array it is
	 * given.
	 */
	private JSONArray impressions;
	private JSONArray clicks;

	public final String getClickUrl() {
		return this.clickUrl;
	}

	public final void setClickUrl(String text) {
		this.clickUrl = text;
	}

	public final String getHtml() {
		return this.html;
	}

	public final void setHtml(String text) {
		this.html = text;
	}

	public final int getIsHtml() {
		return this.isHtml;
	}

	public final void setIsHtml(int i) {
		this.isHtml = i;
	}

	public final JSONArray getImpressions() {
		return this.impressions;
	}

	public final void setImpressions(JSONArray json) {
		this.impressions = json;
	}

	public final JSONArray getClicks() {
		return this.clicks;
	}

	public final void setClicks(JSONArray json) {
		this.clicks = json;
	}

}
