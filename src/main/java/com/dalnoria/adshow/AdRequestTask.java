/*
 * Runs on its own thread to fetch one ad. It reports the result as message 102: status 200 with
 * the ad, or 500 with null.
 */
package com.dalnoria.adshow;

import com.dalnoria.config.AdConfig;
import com.dalnoria.deviceinfo.UiHelper;
import com.dalnoria.net.HttpUtil;

/**
 * 请求广告数据的线程
 */
final class AdRequestTask implements Runnable {
  private AdHelper adHelper;

  AdRequestTask(AdHelper adHelper) {
    this.adHelper = adHelper;
  }

  @Override
  public final void run() {
    if (adHelper.callback != null) {
      adHelper.callback.startRequestAd();
    }
    if (adHelper.listener != null) {
      adHelper.listener.onRequest();
    }
    HttpUtil newAd = adHelper.adProvider.getAdItem();
    if (newAd == null) {
      adHelper.handler.postMessage(102, 500, null);
      return;
    }
    // The ad's time becomes the global refresh interval polled by AdRefreshThread, which raises
    // any value below 20.
    AdConfig.refreshInterval = newAd.getTime();

    // For these codes the content is replaced by a second provider request; a null result there is
    // reported as failure below.
    if (newAd.getAdvType() == 140002 || newAd.getAdvType() == 40002) {
      newAd.setContent(adHelper.adProvider.buildRequest(newAd.getAppId(), newAd.getPosId(),
          newAd.getAdType(), newAd.getWidth(), newAd.getHeight()));
    }

    UiHelper content = newAd.getContent();
    if (content != null) {
      adHelper.handler.postMessage(102, 200, newAd);
    } else {
      adHelper.handler.postMessage(102, 500, null);
    }
  }
}
