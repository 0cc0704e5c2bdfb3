/*
 * Runs off the UI thread after a release on a GdtAd web view. It asks the provider to build a
 * click URL from the recorded press point and this release point, then posts message 104 so the
 * main-looper handler performs the click.
 */
package com.dalnoria.adshow;

import com.dalnoria.ad.GdtAd;
import com.dalnoria.net.HttpUtil;

final class AdClickTask implements Runnable {
  private WebViewTouchListener touchListener;
  private final GdtAd content;
  private final int x;
  private final int y;
  private final HttpUtil ad;

  AdClickTask(WebViewTouchListener wvListener, GdtAd content, int x, int y, HttpUtil ad) {
    this.touchListener = wvListener;
    this.content = content;
    this.x = x;
    this.y = y;
    this.ad = ad;
  }

  @Override
  public final void run() {
    try {
      String finalUrl = this.touchListener.showTask.adHelper.adProvider.buildUrl(content,
          touchListener.downX, touchListener.downY, this.x, this.y);
      // handleAd later reads this tag as either the APK download address or the page to open.
      content.setTag(finalUrl);
      this.touchListener.showTask.adHelper.handler.postMessage(104, 200, this.ad);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
