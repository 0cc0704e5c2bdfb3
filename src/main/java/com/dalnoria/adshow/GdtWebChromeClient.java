/*
 * A WebChromeClient with no overrides, so WebView's default chrome handling applies.
 */
package com.dalnoria.adshow;

import android.webkit.WebChromeClient;

final class GdtWebChromeClient extends WebChromeClient {
  GdtWebChromeClient(WebViewShowTask task) {
  }
}
