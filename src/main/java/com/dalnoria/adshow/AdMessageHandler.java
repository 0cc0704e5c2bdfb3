/*
 * Runs on the main looper and routes two message codes. Code 102 carries a request result whose
 * arg1 is 200 on success: it stores the ad as current, posts the matching show task and reports
 * readiness. Any other status reports failure to the listener and the callback. Code 104 carries a
 * clicked ad and hands it to AdHelper.handleAd, printing any exception.
 */
package com.dalnoria.adshow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnoria.deviceinfo.UiHelper;
import com.dalnoria.handler.MessageHandler;
import com.dalnoria.net.HttpUtil;

/**
 * 广告消息处理类，它负责路由和处理消息
 */
final class AdMessageHandler extends MessageHandler {
  private AdHelper adHelper; // 对广告内容管理类的引用

  /**
   * 新的一条广告消息管理
   *
   * @param helper 需要处理广告的类
   * @param looper 消息循环
   */
  public AdMessageHandler(final AdHelper helper, Looper looper) {
    super(looper);
    this.adHelper = helper;
  }

  /**
   * 消息处理路由
   */
  @Override
  public final void handleMessage(Message msg) {
    int status = msg.arg1;
    // Codes other than 102 and 104 are ignored.
    switch (msg.what) {
      case 102: // update ad
        // Overwritten on failure too, where obj is null, so a failed request clears the previous
        // ad.
        adHelper.currentAd = (HttpUtil) msg.obj;
        if (status == 200) {
          try {
            HttpUtil adInfo = this.adHelper.currentAd;
            // 已经准备好，准备开始请求广告
            if (adHelper.callback != null) {
              adHelper.callback.startShowAd();
            }
            UiHelper content = adInfo.getContent();
            // Only these four codes get a show task; any other type still reports ready and
            // request success without showing anything.
            if (adInfo.getAdvType() == 140002 || adInfo.getAdvType() == 40002) { // gdt
              // new Handler() binds to this thread's looper, the main one, so the show task runs
              // on a later pass of the UI loop, after the ready callbacks below.
              new Handler().post(new WebViewShowTask(adHelper, content, adInfo));
            } else if (adInfo.getAdvType() == 140001 || adInfo.getAdvType() == 40001) { // baidu
              new Handler().post(new UrlShowTask(adHelper, content, adInfo));
            }
            if (this.adHelper.listener != null) {
              this.adHelper.listener.onReadyScuess();
            }
            if (this.adHelper.callback != null) {
              this.adHelper.callback.requestAdSuccess(this.adHelper.currentAd);
            }
          } catch (Exception exception) {
            exception.printStackTrace();
            if (this.adHelper.listener != null) {
              this.adHelper.listener.onReadyFail();
            }
            if (this.adHelper.callback != null) {
              this.adHelper.callback.requestAdFail();
            }
          }
        } else {
          if (this.adHelper.listener != null) {
            this.adHelper.listener.onReadyFail();
          }
          if (this.adHelper.callback != null) {
            this.adHelper.callback.requestAdFail();
          }
        }
        break;
      case 104: // ad click
        try {
          adHelper.currentAd = (HttpUtil) msg.obj;
          adHelper.handleAd(adHelper.currentAd);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        break;
    }
  }
}
