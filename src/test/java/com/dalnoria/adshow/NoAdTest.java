/*
 * Three ways of getting no ad each end in onReadyFail with nothing shown. An AdServer with no ads
 * answers status 0, a /missing request address gets 404, and a 140002 line without its list item
 * makes /gdt/adinfo return a nonzero ret.
 */
package com.dalnoria.adshow;

import static org.junit.Assert.assertEquals;

import com.dalnoria.config.AdConfig;
import com.dalnoria.entity.ZmAdShowType;

import org.junit.Test;

public class NoAdTest extends HostFixture {
  private void startAndExpectFailure() {
    start(ZmAdShowType.BOTTOM);
    until(() -> heard.contains("onReadyFail"));
    assertEquals(0, view.getChildCount());
    assertEquals(false, heard.contains("onReadyScuess"));
  }

  @Test
  public void statusZeroServerErrorAndNonZeroRetEachEndInReadyFail() throws Exception {
    serve();
    startAndExpectFailure();
    view.release();
    heard.clear();
    AdConfig.adRequestUrl = "http://localhost:" + server.port() + "/missing";
    startAndExpectFailure();
    server.stop();
    view.release();
    heard.clear();
    serve(GDT.substring(0, GDT.lastIndexOf('\t')));
    startAndExpectFailure();
  }
}
