/*
 * A WebChromeClient with no overrides, made for a UrlShowTask.
 */
package com.dalnoria.adshow;

import android.webkit.WebChromeClient;

final class UrlWebChromeClient extends WebChromeClient {
  UrlWebChromeClient(UrlShowTask task) {
  }
}
