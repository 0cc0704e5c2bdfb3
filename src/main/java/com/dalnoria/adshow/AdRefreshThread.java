/*
 * Background loop that runs while the view's running flag is set. Each cycle, it posts removal of
 * the previous helper's views to the main thread, installs a fresh AdHelper with a new callback
 * and the view's listener, starts a request thread, and then waits.
 */
package com.dalnoria.adshow;

import android.os.Handler;

import com.dalnoria.ad.AdEventListener;
import com.dalnoria.config.AdConfig;

/**
 * 广告刷新线程
 *
 */
final class AdRefreshThread extends Thread {
  private ZmAdView adView;

  public AdRefreshThread(ZmAdView adView) {
    this.adView = adView;
  }

  @Override
  public final void run() {
    super.run();
    while (adView.running) {
      final AdHelper lastAdHelper = adView.adHelper;
      if (lastAdHelper != null) {
        Handler handler = new Handler(lastAdHelper.context.getMainLooper());
        handler.post(new ClearViewsTask(lastAdHelper));
      }
      AdHelper adHelper = adView.adHelper = new AdHelper(adView.context, adView, adView.adProvider, adView.showType);
      adView.adCallback = new AdEventListener(adView.context);
      adHelper.callback = adView.adCallback;
      if (adView.listener != null) {
        adHelper.listener = adView.listener;
      }
      new Thread(new AdRequestTask(adHelper)).start();
      int i = 0;
      try {
        // Waits refreshInterval+1 seconds and re-reads the interval each second, since
        // AdRequestTask may set it meanwhile. The floor of 20 applies after the first second, so a
        // value of 5 still gives 21 sleeps. An interrupt ends the wait and starts the next cycle
        // if running is still true.
        while (i++ <= AdConfig.refreshInterval) {
          sleep(1000L);
          // 读取配置更新的时间
          AdConfig.refreshInterval = AdConfig.refreshInterval < 20 ? 20 : AdConfig.refreshInterval;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
