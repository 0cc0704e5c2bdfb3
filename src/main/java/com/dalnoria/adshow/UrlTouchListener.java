/*
 * Turns a release on the BaiduAd web view into click message 104 and consumes it; every other
 * action returns false, so the web view still handles it.
 */
package com.dalnoria.adshow;

import android.view.MotionEvent;
import android.view.View;

import com.dalnoria.net.HttpUtil;

final class UrlTouchListener implements View.OnTouchListener {
  private final HttpUtil ad;
  private UrlShowTask showTask;

  UrlTouchListener(UrlShowTask showTask, HttpUtil ad) {
    this.showTask = showTask;
    this.ad = ad;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        showTask.adHelper.handler.postMessage(104, 200, ad);
        return true;

      default:
        break;
    }
    return false;
  }
}
