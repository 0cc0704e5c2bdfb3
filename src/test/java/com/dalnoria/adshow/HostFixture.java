/*
 * Base class for the SDK tests. serve() starts an AdServer on a free port with the given ad lines
 * and points AdConfig at it; it must run before start(). start() and show() build an activity with
 * a fixed IMEI and a ZmAdView whose listener calls are recorded in heard. until(), got() and
 * report() wait for and read what reached the server, and stopAds() releases both afterwards.
 */
package com.dalnoria.adshow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalnoria.config.AdConfig;
import com.dalnoria.entity.ZmAdShowType;
import com.dalnoria.zmadapi.ZmAdListen;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;

/** A host app around a ZmAdView, with the ad network's stand-in serving the test's own ads. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostFixture {
  /**
   * One ads line, split by tabs: adv 140002, time 30, a config whose key and sec become appid and
   * posid, and the list item that /gdt/adinfo returns. AdServer replaces {base} with its own
   * address.
   */
  protected static final String GDT = "140002\t30\t{\"key\":\"app1\",\"sec\":\"pos1\",\"type\":\"1\",\"width\":\"640\","
      + "\"height\":\"100\"}\t{\"rl\":\"{base}/gdt/click?posid=pos1\",\"viewid\":\"view1\",\"acttype\":\"0\","
      + "\"targetid\":\"com.example.game\",\"html_snippet\":\"<p>gdt ad</p>\",\"ext\":{\"appname\":\"Game\"}}";
  /**
   * A 140001 line needs no fourth field, since its JSON carries the HTML, click_url and tracking
   * links directly.
   */
  protected static final String BAIDU = "140001\t30\t{\"id\":\"bd1\",\"is_html\":0,\"html\":\"<p>baidu ad</p>\",\"action\":"
      + "\"open\",\"click_url\":\"{base}/landing?ad=bd1\",\"tracking\":{\"impression\":[\"{base}/track/imp1\","
      + "\"{base}/track/imp2\"],\"click\":[\"{base}/track/click1\"]}}";
  protected AdServer server;
  protected Activity activity;
  RelativeLayout layout;
  ZmAdView view;
  /**
   * Synchronized because tests read it while listener calls append to it.
   */
  final List<String> heard = Collections.synchronizedList(new ArrayList<>());

  protected void serve(String... ads) throws Exception {
    Path data = Files.createTempFile("ads", ".txt");
    Files.write(data, List.of(ads));
    // Port 0 lets the system pick a free port, which port() then reads back to build the
    // addresses.
    server = new AdServer(0, data);
    String base = "http://localhost:" + server.port();
    AdConfig.adRequestUrl = base + "/ad/request";
    AdConfig.adInfoUrl = base + "/gdt/adinfo";
    AdConfig.actionReportUrl = base + "/ad/action";
    AdConfig.impressionUrl = base + "/gdt/impression";
    AdConfig.downloadStatusUrl = base + "/gdt/status";
  }

  protected Activity activity() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The IMEI is set before any ZmAdView exists; GdtAdTest expects it, and its MD5, in the
    // requests.
    shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    return activity;
  }

  /** Starts the ads as a host does. */
  void start(ZmAdShowType type) {
    layout = new RelativeLayout(activity());
    activity.setContentView(layout);
    view = new ZmAdView(activity, type);
    // The proxy records the name of every ZmAdListen method called, whichever methods the
    // interface declares.
    view.setAdDalnoRiaListen((ZmAdListen) Proxy.newProxyInstance(ZmAdListen.class.getClassLoader(),
        new Class<?>[] {ZmAdListen.class}, (proxy, method, args) -> heard.add(method.getName())));
    view.startShowAd(layout);
  }

  /** Starts the ads and waits until the first one is shown. */
  WebView show(ZmAdShowType type) {
    start(type);
    until(() -> view.getChildCount() > 0);
    return (WebView) view.getChildAt(0);
  }

  void touch(WebView webView, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    webView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  /** The next activity that the SDK starts, once it has. */
  protected Intent nextStarted() {
    until(() -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }

  /** Runs the main looper until done holds, 30 s at most. */
  protected static void until(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 30000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      LockSupport.parkNanos(20_000_000L);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(done.getAsBoolean());
  }

  protected List<AdServer.Request> got(String path) {
    // Streaming a synchronized list must hold its lock, because AdServer's handler threads keep
    // adding to it.
    synchronized (server.requests) {
      return server.requests.stream().filter(r -> r.path().equals(path)).collect(Collectors.toList());
    }
  }

  /** The action report of that type, once it has arrived. */
  AdServer.Request report(String type) {
    // Waits for an /ad/action request whose type parameter matches, then returns the first such
    // request.
    until(() -> got("/ad/action").stream().anyMatch(r -> type.equals(r.params().get("type"))));
    return got("/ad/action").stream().filter(r -> type.equals(r.params().get("type"))).findFirst().get();
  }

  @After
  public void stopAds() {
    if (view != null) {
      view.release();
    }
    if (server != null) {
      server.stop();
    }
  }
}
