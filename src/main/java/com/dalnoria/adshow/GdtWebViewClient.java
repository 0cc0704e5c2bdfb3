/*
 * A WebViewClient with no overrides, so default page-loading behaviour applies.
 */
package com.dalnoria.adshow;

import android.webkit.WebViewClient;

final class GdtWebViewClient extends WebViewClient {
  GdtWebViewClient(WebViewShowTask task) {
  }
}
