/*
 * Posted to the main thread by AdRefreshThread: it empties the previous cycle's container and
 * destroys its web view, skipping whichever is null.
 */
package com.dalnoria.adshow;

// 清空所有的view
final class ClearViewsTask implements Runnable {
  private AdHelper adHelper;

  ClearViewsTask(AdHelper helper) {
    this.adHelper = helper;
  }

  @Override
  public final void run() {
    if (adHelper.container != null) {
      adHelper.container.removeAllViews();
    }
    if (adHelper.webView != null) {
      adHelper.webView.destroy();
    }
  }
}
