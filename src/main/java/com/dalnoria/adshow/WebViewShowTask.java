package com.dalnoria.adshow;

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
  final AdHelper outer;

  WebViewShowTask(AdHelper outer, UiHelper content, HttpUtil ad) {
    this.outer = outer;
    this.content = content;
    this.ad = ad;
  }

  @Override
  public final void run() {
    try {
      outer.webView = new WebView(outer.context);
      WebSettings webSettings = outer.webView.getSettings();
      GdtAd content = (GdtAd) this.content;
      webSettings.setJavaScriptEnabled(true);
      outer.webView.setWebViewClient(new GdtWebViewClient(this));
      outer.webView.setWebChromeClient(new GdtWebChromeClient(this));
      outer.webView.setBackgroundColor(0);

      // 设置对齐方式
      RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
          RelativeLayout.LayoutParams.WRAP_CONTENT);
      rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
      switch (outer.showType) {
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

      outer.webView.setLayoutParams(rllp);
      outer.webView.setOnTouchListener(new WebViewTouchListener(this, ad, content));
      String htmlData = content.htmlSnippet;
      outer.webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
      outer.container.addView(outer.webView);
      if (outer.listener != null) {
        outer.listener.onAdShowSucess();
      }
      if (outer.callback != null) {
        outer.callback.showAdSuccess(ad);
      }
    } catch (Exception ex) {
      if (outer.listener != null) {
        outer.listener.onAdShowFail();
      }
      if (outer.callback != null) {
        outer.callback.showAdFail();
      }
    }
  }
}
