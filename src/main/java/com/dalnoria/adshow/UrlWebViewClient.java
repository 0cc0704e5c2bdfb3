/*
 * A WebViewClient with no overrides, made for a UrlShowTask.
 */
package com.dalnoria.adshow;

import android.webkit.WebViewClient;

final class UrlWebViewClient extends WebViewClient {
  UrlWebViewClient(UrlShowTask task) {
  }
}
