/*
 * Shows a 140001 ad and checks three things: the HTML loaded into the WebView, that each
 * impression link is fetched once, and that a touch opens click_url and fetches the click tracking
 * link.
 */
package com.dalnoria.adshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.dalnoria.entity.ZmAdShowType;

import org.junit.Test;

public class BaiduAdTest extends HostFixture {
  @Test
  public void showsTheAdAndFetchesEveryImpressionLink() throws Exception {
    serve(BAIDU);
    WebView webView = show(ZmAdShowType.CENTER);
    assertEquals("<p>baidu ad</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    until(() -> got("/track/imp1").size() == 1 && got("/track/imp2").size() == 1);
  }

  @Test
  public void clickOpensTheClickUrlAndFetchesTheTrackingLink() throws Exception {
    serve(BAIDU);
    WebView webView = show(ZmAdShowType.BOTTOM);
    // A single ACTION_UP with no earlier down counts as a click.
    touch(webView, MotionEvent.ACTION_UP, 5, 5);
    Intent intent = nextStarted();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("http://localhost:" + server.port() + "/landing?ad=bd1", intent.getDataString());
    until(() -> got("/track/click1").size() == 1);
  }
}
