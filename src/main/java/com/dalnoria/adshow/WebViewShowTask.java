/*
 * Builds and shows the web view for GdtAd content on the UI thread after AdMessageHandler gets a
 * successful request. The view is stored in the shared AdHelper and aligned by the show type. It
 * gets a WebViewTouchListener that records presses and turns releases into clicks. Setup errors
 * report show failure to the listener and callback instead of success.
 */
package com.dalnoria.adshow;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalnoria.ad.GdtAd;
import com.dalnoria.deviceinfo.UiHelper;
import com.dalnoria.net.HttpUtil;

// 广点通webview显示
final class WebViewShowTask implements Runnable {
  private final UiHelper content;
  private final HttpUtil ad;
  final AdHelper adHelper;

  WebViewShowTask(AdHelper adHelper, UiHelper content, HttpUtil ad) {
    this.adHelper = adHelper;
    this.content = content;
    this.ad = ad;
  }

  @Override
  public final void run() {
    try {
      adHelper.webView = new WebView(adHelper.context);
      WebSettings webSettings = adHelper.webView.getSettings();
      // The cast comes after the web view is assigned, so on failure adHelper.webView is still set
      // and ClearViewsTask destroys it in the next cycle.
      GdtAd content = (GdtAd) this.content;
      webSettings.setJavaScriptEnabled(true);
      adHelper.webView.setWebViewClient(new GdtWebViewClient(this));
      adHelper.webView.setWebChromeClient(new GdtWebChromeClient(this));
      adHelper.webView.setBackgroundColor(Color.TRANSPARENT);

      // 设置对齐方式
      RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      // Every layout is centred horizontally; the show type adds only the vertical rule.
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
      // The listener keeps this task to reach the helper's handler and gets the typed content, so
      // AdClickTask can build the click URL.
      adHelper.webView.setOnTouchListener(new WebViewTouchListener(this, ad, content));
      // The snippet is always loaded as inline markup with no base URL; there is no URL mode here
      // as in UrlShowTask.
      String htmlData = content.htmlSnippet;
      adHelper.webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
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
