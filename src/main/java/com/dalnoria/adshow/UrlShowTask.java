/*
 * Builds and shows the web view for BaiduAd content on the UI thread after AdMessageHandler gets a
 * successful request. The view is stored in the shared AdHelper, so ClearViewsTask can destroy it
 * in the next cycle. It is aligned by the helper's show type and sends releases to
 * UrlTouchListener. Any exception during setup reports show failure instead of success.
 */
package com.dalnoria.adshow;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalnoria.ad.BaiduAd;
import com.dalnoria.deviceinfo.UiHelper;
import com.dalnoria.net.HttpUtil;

final class UrlShowTask implements Runnable {
  private final UiHelper content;
  private final HttpUtil ad;
  AdHelper adHelper;

  UrlShowTask(AdHelper helper, UiHelper content, HttpUtil ad) {
    this.adHelper = helper;
    this.content = content;
    this.ad = ad;
  }

  @Override
  public final void run() {
    try {
      // The cast throws if the content is not a BaiduAd, which lands in the failure branch.
      BaiduAd content = (BaiduAd) this.content;
      adHelper.webView = new WebView(adHelper.context);
      WebSettings webSettings = adHelper.webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      adHelper.webView.setWebViewClient(new UrlWebViewClient(this));
      adHelper.webView.setWebChromeClient(new UrlWebChromeClient(this));
      adHelper.webView.setBackgroundColor(Color.TRANSPARENT);

      RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      // Every layout is centred horizontally; the show type only adds the vertical rule, and any
      // other value adds none.
      switch (adHelper.showType) {
        case TOP:
          rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          break;
        case CENTER:
          rllp.addRule(RelativeLayout.CENTER_VERTICAL);
          break;
        case BOTTOM:
          rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          break;
        default:
          break;
      }

      adHelper.webView.setLayoutParams(rllp);
      adHelper.webView.setOnTouchListener(new UrlTouchListener(this, ad));
      // A flag of 1 means getHtml holds a URL to load; any other value means it holds markup,
      // loaded inline with no base URL.
      if (content.getIsHtml() == 1) {
        adHelper.webView.loadUrl(content.getHtml());
      } else {
        adHelper.webView.loadDataWithBaseURL(null, content.getHtml(), "text/html", "utf-8", null);
      }
      // Success is reported once the view is attached, not when the page finishes loading.
      adHelper.container.addView(adHelper.webView);
      if (adHelper.listener != null) {
        adHelper.listener.onAdShowSucess();
      }

      if (adHelper.callback != null) {
        adHelper.callback.showAdSuccess(ad);
      }

    } catch (Exception ex) {
      if (adHelper.listener != null) {
        adHelper.listener.onAdShowFail();
      }
      if (adHelper.callback != null) {
        adHelper.callback.showAdFail();
      }
    }
  }
}
