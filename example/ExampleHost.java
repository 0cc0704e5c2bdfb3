/*
 * The example host app: an Activity whose RelativeLayout holds a ZmAdView, run on Robolectric's
 * device (a stand-in for a phone) against the ad network's stand-in from stubs/.
 * Run from the project root: mvn -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dalnoria.adshow.ZmAdView;
import com.dalnoria.entity.ZmAdShowType;
import com.dalnoria.zmadapi.ZmAdListen;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

  /** The host app's own part. */
  public static class HostActivity extends Activity {
    /**
     * Package-private so the test method can poll its child count to learn when an ad has been
     * added.
     */
    ZmAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The same RelativeLayout is the content view and the argument to startShowAd, so it is
      // attached before ads start.
      RelativeLayout layout = new RelativeLayout(this);
      setContentView(layout);
      adView = new ZmAdView(this, ZmAdShowType.BOTTOM);
      // Each callback only prints its name, so the console shows the order in which the SDK
      // reports request, readiness, showing and clicks.
      adView.setAdDalnoRiaListen(new ZmAdListen() {
        public void onRequest() {
          System.out.println("host: onRequest");
        }

        public void onReadyScuess() {
          System.out.println("host: onReadyScuess");
        }

        public void onReadyFail() {
          System.out.println("host: onReadyFail");
        }

        public void onAdShowSucess() {
          System.out.println("host: onAdShowSucess");
        }

        public void onAdShowFail() {
          System.out.println("host: onAdShowFail");
        }

        public void onAdClick() {
          System.out.println("host: onAdClick");
        }
      });
      adView.startShowAd(layout);
    }
  }

  @Test
  public void run() throws Exception {
    // Port 8620 matches AdConfig's default addresses, so the view reaches this AdServer without
    // repointing. The path is relative to the working directory.
    AdServer server = new AdServer(8620, Path.of("stubs/ads.txt"));
    ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class);
    // A phone has an IMEI; Robolectric's device gets one before the ZmAdView is made.
    TelephonyManager telephony = controller.get().getSystemService(TelephonyManager.class);
    shadowOf(telephony).setDeviceId("860000000000001");
    // setup() runs onCreate, which builds the ZmAdView. controller.get() above gave the activity
    // without running onCreate, which is why the IMEI could be set first.
    HostActivity activity = controller.setup().get();
    // Waits up to 15 s. Each pass runs what the SDK posted to the main looper, then sleeps 100 ms.
    // A timeout only shows as zero children below.
    long end = System.currentTimeMillis() + 15000;
    while (System.currentTimeMillis() < end && activity.adView.getChildCount() == 0) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
    // The reports go out on threads of their own: give them a moment to reach the stand-in.
    Thread.sleep(2000);
    System.out.println("the view holds " + activity.adView.getChildCount() + " view(s)");
    if (activity.adView.getChildCount() > 0) {
      // Casting the first child to WebView throws if the SDK added any other kind of view.
      ShadowWebView webView = shadowOf((WebView) activity.adView.getChildAt(0));
      // An ad loaded with loadDataWithBaseURL prints its HTML; otherwise the last loaded URL is
      // printed.
      System.out.println("  a WebView showing: " + (webView.getLastLoadDataWithBaseURL() != null
          ? webView.getLastLoadDataWithBaseURL().data : webView.getLastLoadedUrl()));
    }
    activity.adView.release();
    // stop(0) closes the listener at once, freeing port 8620 for the next run.
    server.stop();
  }
}
