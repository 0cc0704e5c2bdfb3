/*
 * Wraps one ad entry from the buildRequest reply. The constructor keeps the raw JSON, which
 * ActionReportTask sends with impression reports, and copies a few fields. Each field is read in
 * its own try, so a missing key leaves that field at its default instead of failing the whole
 * parse. clickId starts empty and is filled by AdProvider.buildUrl for downloadable ads;
 * StatusReportTask reads it with targetId.
 */
package com.dalnoria.ad;

import com.dalnoria.deviceinfo.UiHelper;

import org.json.JSONObject;

/**
 * 广点通广告信息
 * 
 */
public final class GdtAd extends UiHelper {
	public String clickUrl = "";
	public String actionType = "";
	public String clickId = "";
	public String targetId = "";
	public String htmlSnippet = "";
	public JSONObject adJson;
	private boolean downloadable = false;
	private String tag;
	public String appName = "";

	public GdtAd(JSONObject json) {
		this.adJson = json;

		try {
			this.clickUrl = json.getString("rl");
		} catch (Exception e) {
		}

		try {
			// viewid goes into the inherited text field; ActionReportTask sends it as ad_id and
			// StatusReportTask as viewid0.
			this.text = json.getString("viewid");
		} catch (Exception e) {
		}
		try {
			this.actionType = json.getString("acttype");
			// Only acttype "1" marks the ad downloadable, which makes buildUrl resolve the real
			// link and clickid first.
			if (actionType.equals("1")) {
				downloadable = true;
			}
		} catch (Exception e) {
		}
		try {
			this.targetId = json.getString("targetid");
		} catch (Exception e) {
		}
		try {
			this.htmlSnippet = json.getString("html_snippet");
		} catch (Exception e) {
		}
		try {
			String img = json.getString("img");
		} catch (Exception e) {
		}
		try {
			String txt = json.getString("txt");
		} catch (Exception e) {
		}
		try {
			String desc = json.getString("desc");
		} catch (Exception e) {
		}
		try {
			String btnRender = json.getString("btn_render");
		} catch (Exception e) {
		}

		try {
			String iconUrl = json.getJSONObject("ext").getString("iconurl");
		} catch (Exception e) {
		}
		try {
			// appName stays "" if ext or appname is missing.
			appName = json.getJSONObject("ext").getString("appname");
		} catch (Exception e) {
		}
		try {
			String appscore = json.getJSONObject("ext").getString("appscore");
		} catch (Exception e) {
		}
		try {
			String numAppUsers = json.getJSONObject("ext").getString(
					"num_app_users");
		} catch (Exception e) {
		}
	}

	public final String getTag() {
		return this.tag;
	}

	public final void setTag(String text) {
		this.tag = text;
	}

	public final boolean isDownloadable() {
		return this.downloadable;
	}
}
