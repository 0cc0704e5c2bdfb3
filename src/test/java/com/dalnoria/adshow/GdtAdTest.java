/*
 * Shows a 140002 ad, whose snippet comes from a separate /gdt/adinfo request. It checks the ad's
 * placement, the show callback, every request the SDK sends, and the click link built from the
 * touch points.
 */
package com.dalnoria.adshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.webkit.WebView;

import com.dalnoria.entity.ZmAdShowType;

import org.json.JSONObject;
import org.junit.Test;

import stubs.AdServer;

public class GdtAdTest extends HostFixture {
  @Test
  public void showsTheSnippetAndReportsIt() throws Exception {
    serve(GDT);
    WebView webView = show(ZmAdShowType.TOP);
    assertEquals("<p>gdt ad</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
    // TOP sets ALIGN_PARENT_TOP to TRUE and leaves ALIGN_PARENT_BOTTOM at 0, meaning unset.
    assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
    assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    assertTrue(heard.contains("onAdShowSucess"));

    AdServer.Request request = got("/ad/request").get(0);
    // The key is the same value ConfigCheckTest writes back as a valid ZMAD_KEY, and the device
    // JSON carries the IMEI that HostFixture set.
    assertEquals("DEMOKEY0DEMOKEY0DEMOKEY0", request.params().get("key"));
    assertEquals("demo-app", request.params().get("identity"));
    assertEquals("860000000000001", new JSONObject(request.params().get("device")).getString("imei"));
    AdServer.Request info = got("/gdt/adinfo").get(0);
    // posid and appid come from the config's sec and key fields, and muid is the MD5 hex of the
    // IMEI.
    assertEquals("pos1", info.params().get("posid"));
    JSONObject req = new JSONObject(info.params().get("ext")).getJSONObject("req");
    assertEquals(AdHelper.md5Hex("860000000000001"), req.getString("muid"));
    assertEquals("app1", req.getString("appid"));

    // The request report names the ad by its viewid as ad_id; the impression report embeds the
    // list item as JSON.
    assertEquals("view1", report("request").params().get("ad_id"));
    assertEquals("view1", new JSONObject(report("impression").params().get("ad")).getString("viewid"));
    // The impression goes separately to /gdt/impression, so the test waits for it; its viewid0
    // field carries the viewid.
    until(() -> !got("/gdt/impression").isEmpty());
    assertEquals("view1", got("/gdt/impression").get(0).params().get("viewid0"));
  }

  @Test
  public void clickOpensTheLinkWithTheTouch() throws Exception {
    serve(GDT);
    WebView webView = show(ZmAdShowType.BOTTOM);
    // Down at (10,20) and up at (30,40) become down_x, down_y, up_x and up_y in the link's s JSON.
    // The link is the item's rl with acttype added.
    touch(webView, MotionEvent.ACTION_DOWN, 10, 20);
    touch(webView, MotionEvent.ACTION_UP, 30, 40);
    Intent intent = nextStarted();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    Uri link = intent.getData();
    assertEquals("/gdt/click", link.getPath());
    assertEquals("pos1", link.getQueryParameter("posid"));
    assertEquals("0", link.getQueryParameter("acttype"));
    JSONObject s = new JSONObject(link.getQueryParameter("s"));
    assertEquals("10 20 30 40", s.getInt("down_x") + " " + s.getInt("down_y") + " " + s.getInt("up_x") + " "
        + s.getInt("up_y"));
    assertEquals("view1", report("click_open").params().get("ad_id"));
    assertTrue(heard.contains("onAdClick"));
  }
}
