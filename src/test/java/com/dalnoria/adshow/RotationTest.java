/*
 * Serves a GDT ad with time 5, then a Baidu ad, and checks that the second replaces the first no
 * sooner than 19 s later. It then checks that release() empties both the view and the layout, and
 * that the AdRefreshThread ends once the test interrupts it.
 */
package com.dalnoria.adshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalnoria.entity.ZmAdShowType;

import org.junit.Test;

public class RotationTest extends HostFixture {
  @Test
  public void aNewAdReplacesTheOldAfterItsTimeAndReleaseEndsTheLoop() throws Exception {
    serve(GDT.replace("140002\t30", "140002\t5"), BAIDU);
    WebView first = show(ZmAdShowType.BOTTOM);
    long shown = System.currentTimeMillis();
    until(() -> view.getChildCount() == 1 && view.getChildAt(0) != first);
    assertFalse(System.currentTimeMillis() - shown < 19000);
    assertEquals("<p>baidu ad</p>", shadowOf((WebView) view.getChildAt(0)).getLastLoadDataWithBaseURL().data);

    Thread loop = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof AdRefreshThread)
        .findFirst().get();
    view.release();
    assertEquals(0, view.getChildCount());
    assertEquals(0, layout.getChildCount());
    loop.interrupt();
    loop.join(5000);
    assertFalse(loop.isAlive());
  }
}
