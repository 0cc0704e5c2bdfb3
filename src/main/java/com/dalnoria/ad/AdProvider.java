/*
 * Fetches ad settings from the ad server and builds the request and click URLs for the chosen ad.
 * The constructor stores the key and identity meta-data in static fields, which the report tasks
 * read, and initializes the EndUser singleton. getAdItem asks the server which ad to show. It
 * returns an HttpUtil carrying the id, adv code and time, plus either placement settings
 * (140002/40002) or a parsed BaiduAd (140001/40001). buildRequest takes app id, position id, type
 * and size and fetches a GdtAd; buildUrl turns a click on that ad into the URL to open.
 */
package com.dalnoria.ad;

import android.content.Context;

import com.dalnoria.config.AdConfig;
import com.dalnoria.adshow.AdHelper;
import com.dalnoria.deviceinfo.EndUser;
import com.dalnoria.deviceinfo.UiHelper;
import com.dalnoria.net.HttpUtil;
import com.dalnoria.zmadapi.AdRequestBase;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 广点通广告请求封装
 * 
 */
public final class AdProvider extends AdRequestBase {

	/**
	 * Static and overwritten by each constructor call; ActionReportTask reads both, so a provider
	 * must exist before any action report.
	 */
	public static String apiKey;
	public static String identity;
	/**
	 * Serialized to JSON as the device parameter of every getAdItem request.
	 */
	private EndUser endUser;

	public AdProvider(Context context) {
		apiKey = AdHelper.getMetaData(context, "ZMAD_KEY");
		identity = AdHelper.getMetaData(context, "ZMAD_IDENTITY");
		endUser = EndUser.getInstance(context);
		// init runs on every construction, before getAdItem serializes the singleton.
		endUser.init(context);

	}

	/**
	 * Returns null when status is not 1. On any exception it returns an item whose only set field
	 * is time 30. Callers must handle both cases.
	 */
	@Override
	public final HttpUtil getAdItem() {
		HttpUtil httpUtil = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("key", apiKey);
			params.put("identity", identity);
			params.put("device", AdHelper.toJson(endUser).toString());

			String temp = HttpUtil.postForm(params, AdConfig.adRequestUrl);

			JSONObject json = new JSONObject(temp);

			int status = json.getInt("status");
			if (status == 1) {
				// getJSONObject and getString throw on missing keys, so a reply lacking any field
				// ends in the time-30 catch.
				JSONObject jsonData = json.getJSONObject("data");
				String message = json.getString("message");
				String id = jsonData.getString("id");
				// Numeric fields arrive as strings. A non-numeric value throws and ends in the
				// time-30 fallback.
				int advType = Integer.parseInt(jsonData.getString("adv"));
				int time = Integer.parseInt(jsonData.getString("time"));

				httpUtil = new HttpUtil();
				// advType holds the adv code, which later selects the report path in
				// AdEventListener.
				httpUtil.setTime(time);
				httpUtil.setId(id);
				httpUtil.setAdvType(advType);
				// Unknown adv codes still return the item, with only time, id and advType set.
				switch (advType) {
				case 140002:
				case 40002:
					// These five config values become appId, posId, adType, width and height,
					// which match the parameters of buildRequest.
					JSONObject configJson = jsonData.getJSONObject("config");
					String key = configJson.getString("key");
					String sec = configJson.getString("sec");
					int type = Integer.parseInt(configJson.getString("type"));
					int width = Integer.parseInt(configJson.getString("width"));
					int height = Integer
							.parseInt(configJson.getString("height"));
					httpUtil.setAppId(key);
					httpUtil.setPosId(sec);
					httpUtil.setAdType(type);
					httpUtil.setWidth(width);
					httpUtil.setHeight(height);

					break;
				case 140001:
				case 40001:
					// Every field below is required. A missing is_html or a tracking entry that is
					// not an array throws to the catch. The ad's id becomes the BaiduAd text,
					// which ActionReportTask sends as ad_id.
					JSONObject adJson = jsonData.getJSONObject("ad");
					BaiduAd baiduAd = new BaiduAd();
					String text = adJson.getString("id");
					int isHtml = adJson.getInt("is_html");
					String html = adJson.getString("html");
					String action = adJson.getString("action");
					String clickUrl = adJson.getString("click_url");
					JSONObject trackingJson = adJson.getJSONObject("tracking");
					JSONArray impression = trackingJson
							.getJSONArray("impression");
					JSONArray click = trackingJson.getJSONArray("click");
					baiduAd.setText(text);
					baiduAd.setIsHtml(isHtml);
					baiduAd.setClicks(click);
					baiduAd.setImpressions(impression);
					baiduAd.setClickUrl(clickUrl);
					baiduAd.setHtml(html);
					// The report tasks cast content back to BaiduAd for these two codes.
					httpUtil.setContent(baiduAd);
					AdHelper.log("set baiduAd");
					break;
				default:
					break;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			httpUtil = new HttpUtil();
			httpUtil.setTime(30);
		}

		return httpUtil;
	}

	@Override
	public final UiHelper buildRequest(String appId, String posId, int adType,
			int width, int height) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Requests one ad for one position. The device fields go as JSON under ext.req, and
			// the reply must have ret and rpt both 0.
			params.put("adposcount", "1");
			params.put("count", "1");
			params.put("posid", posId);
			params.put("posw", String.valueOf(width));
			params.put("posh", String.valueOf(height));
			params.put("charset", "utf8");
			params.put("datafmt", "html");

			JSONObject jsonExt = new JSONObject();
			JSONObject jsonReq = new JSONObject();

			jsonReq.put("apiver", "1.4");
			jsonReq.put("appid", appId);
			jsonReq.put("c_os", "android");
			jsonReq.put("muidtype", 1);
			// muid is the MD5 hex of the IMEI, declared by muidtype 1.
			jsonReq.put("muid", AdHelper.md5Hex(deviceInfo.imei));

			// wifi is 1, 2G is 2, 3G is 3, 4G is 4, otherwise 0. The first true flag wins, so a
			// device flagged both wifi and 4G reports 1.
			int conn = 0;
			if (deviceInfo.isWifi) {
				conn = 1;
			} else if (deviceInfo.is2G) {
				conn = 2;
			} else if (deviceInfo.is3G) {
				conn = 3;
			} else if (deviceInfo.is4G) {
				conn = 4;
			}

			jsonReq.put("conn", conn);

			// Same first-match rule: chinaMobile is 1, chinaUnicom is 2, chinaTelecom is 3,
			// otherwise 0.
			int carrier = 0;
			if (deviceInfo.chinaMobile) {
				carrier = 1;
			} else if (deviceInfo.chinaUnicom) {
				carrier = 2;
			} else if (deviceInfo.chinaTelecom) {
				carrier = 3;
			}
			jsonReq.put("carrier", carrier);

			// Width takes the short side and height the long side whatever the rotation, which is
			// sent separately as c_ori.
			jsonReq.put("c_w", deviceInfo.shortSide);
			jsonReq.put("c_h", deviceInfo.longSide);

			jsonReq.put("c_device", deviceInfo.deviceType + " "
					+ deviceInfo.manufacturer);
			jsonReq.put("c_pkgname", deviceInfo.bid);
			jsonReq.put("postype", adType);
			jsonReq.put("c_ori", deviceInfo.rotation);
			jsonReq.put("remoteip", deviceInfo.ip);
			jsonReq.put("lat", deviceInfo.latitude);
			jsonReq.put("lng", deviceInfo.longitude);
			jsonReq.put("coordtime", deviceInfo.timestampMillis);
			jsonReq.put("useragent", deviceInfo.userAgent);
			jsonReq.put("referer", "");
			jsonReq.put("c_osver", deviceInfo.osVersion);
			jsonReq.put("screen_density", String.valueOf(deviceInfo.density));
			jsonExt.put("req", jsonReq);

			params.put("ext", jsonExt.toString());

			String response = HttpUtil.postForm(params, AdConfig.adInfoUrl);

			JSONObject json = new JSONObject(response);
			int ret = json.getInt("ret");
			int rpt = json.getInt("rpt");
			String msg = json.getString("msg");

			// Both checks throw into the catch below. So does any other failure, including a
			// missing data entry for posId, and the method then returns null.
			if (ret != 0) {
				throw new Exception("API返回出错。Code: " + ret + ", msg: " + msg);
			}

			if (rpt != 0) {
				throw new Exception("API系统异常。Code: " + rpt + ", msg: " + msg);
			}

			JSONObject data = json.getJSONObject("data");
			JSONObject posConfig = data.getJSONObject(posId);
			JSONArray adArray = posConfig.getJSONArray("list");
			// Only the first list entry is used, matching count 1; an empty list throws and yields
			// null.
			JSONObject adJson = adArray.getJSONObject(0);
			GdtAd ad = new GdtAd(adJson);

			return ad;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends acttype and the touch coordinates, as JSON under s, to the ad's click URL. They are
	 * joined with "&", so clickUrl is expected to already hold a query. Errors are thrown to the
	 * caller rather than caught.
	 */
	@Override
	public final String buildUrl(GdtAd ad, int downX, int downY, int upX, int upY)
			throws JSONException, IOException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("acttype", ad.actionType);
		JSONObject jsonS = new JSONObject();
		jsonS.put("down_x", downX);
		jsonS.put("down_y", downY);
		jsonS.put("up_x", upX);
		jsonS.put("up_y", upY);
		params.put("s", jsonS.toString());
		String url = ad.clickUrl + "&" + HttpUtil.buildQuery(params);
		if (ad.isDownloadable()) {
			// 下载类广告需先请求点击地址，取得真实下载地址和 clickid
			String response = HttpUtil.fetchText(url);
			// A reply without data.dstlink or data.clickid throws JSONException. The clickId
			// stored on the ad is what StatusReportTask later sends with download states.
			JSONObject json = new JSONObject(response);
			JSONObject data = json.getJSONObject("data");
			url = data.getString("dstlink");
			ad.clickId = data.getString("clickid");
		}
		return url;
	}
}
