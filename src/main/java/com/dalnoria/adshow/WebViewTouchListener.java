/*
 * Records where a touch on the ad web view starts and acts on release. For the GdtAd codes it
 * passes both points to AdClickTask on a new thread; for other types it posts message 104
 * directly.
 */
package com.dalnoria.adshow;

import android.view.MotionEvent;
import android.view.View;

import com.dalnoria.ad.GdtAd;
import com.dalnoria.net.HttpUtil;

final class WebViewTouchListener implements View.OnTouchListener {
  private final HttpUtil ad;
  private final GdtAd content;
  /**
   * Press point read by AdClickTask; it starts at 0 and keeps the last press, so a release without
   * a fresh press reuses old values.
   */
  protected int downX;
  protected int downY;
  WebViewShowTask showTask;

  WebViewTouchListener(WebViewShowTask showTask, HttpUtil ad, GdtAd content) {
    this.showTask = showTask;
    this.ad = ad;
    this.content = content;
    this.downX = 0;
    this.downY = 0;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        break;

      case MotionEvent.ACTION_UP:
        if (!ad.isEnabled()) {
          return false;
        }
        if (ad.getAdvType() != 140002 && ad.getAdvType() != 40002) {
          showTask.adHelper.handler.postMessage(104, 200, ad);
        } else {
          // The click reaches handleAd only after AdClickTask has built the URL and posted 104.
          new Thread(new AdClickTask(this, content, x, y, ad)).start();
        }
        break;

      default:
        break;
    }
    // Every action returns false, so the web view also receives every touch.
    return false;
  }
}
