/*
 * Clicks a GDT ad with acttype 1, which makes AdServer answer the click with an APK link and a
 * click id, then follows the download. It checks the file saved under PathConfig.downloadDir, the
 * install intent, the notification, and status reports with action ids 5 and 7, then 6 after the
 * package-added broadcast. It also checks that an APK already saved is installed without being
 * fetched.
 */
package com.dalnoria.adshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.dalnoria.config.PathConfig;
import com.dalnoria.entity.ZmAdShowType;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Test;

public class DownloadTest extends HostFixture {
  /**
   * Only acttype changes from GDT, which turns the click from opening a page into a download.
   */
  private static final String GAME = GDT.replace("\"acttype\":\"0\"", "\"acttype\":\"1\"");

  private Intent clickAndAwaitInstall(WebView webView) {
    touch(webView, MotionEvent.ACTION_UP, 1, 1);
    Intent install = nextStarted();
    assertEquals("application/vnd.android.package-archive", install.getType());
    return install;
  }

  /**
   * Each entry is actionid:clickid:targetid, sorted so the comparison does not depend on the order
   * in which reports arrive.
   */
  private String statusActions() {
    return got("/gdt/status").stream().map(r -> r.params().get("actionid") + ":" + r.params().get("clickid")
        + ":" + r.params().get("targetid")).sorted().collect(Collectors.joining(" "));
  }

  @Test
  public void savesInstallsAndReportsTheApk() throws Exception {
    serve(GAME);
    WebView webView = show(ZmAdShowType.BOTTOM);
    File apk = new File(clickAndAwaitInstall(webView).getData().getPath());
    assertEquals(new File(PathConfig.downloadDir), apk.getParentFile());
    // 20000 is the byte count AdServer sends for any /apk/ path.
    assertEquals(20000, apk.length());
    assertFalse(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    report("download_start");
    report("download_finish");
    until(() -> got("/gdt/status").size() == 2);
    assertEquals("5:click1:com.example.game 7:click1:com.example.game", statusActions());

    activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
    until(() -> got("/gdt/status").size() == 3);
    report("install_finish");
    assertEquals("5:click1:com.example.game 6:click1:com.example.game 7:click1:com.example.game",
        statusActions());

    // A second click yields the same file, and the APK was served only once, so the saved file is
    // reused.
    assertEquals(apk.getPath(), clickAndAwaitInstall(webView).getData().getPath());
    assertEquals(1, got("/apk/pos1.apk").size());
  }

  @Test
  public void installsAnApkAlreadySaved() throws Exception {
    serve(GAME);
    WebView webView = show(ZmAdShowType.BOTTOM);
    String link = "http://localhost:" + server.port() + "/apk/pos1.apk";
    // The file name is the MD5 hex of the download link plus .apk; even a one-byte file there is
    // installed as it stands.
    File saved = new File(PathConfig.downloadDir + AdHelper.md5Hex(link) + ".apk");
    Files.write(saved.toPath(), new byte[] {1});
    assertEquals(saved.getPath(), clickAndAwaitInstall(webView).getData().getPath());
    assertTrue(got("/apk/pos1.apk").isEmpty());
  }
}
