package com.dalnoria.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnoria.adshow.HostFixture;
import com.dalnoria.config.AdConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HttpUtilTest extends HostFixture {
  @Test
  public void buildQueryEncodesAndJoinsThePairs() {
    Map<String, String> params = new LinkedHashMap<>();
    assertEquals("", HttpUtil.buildQuery(params));
    params.put("a", "1");
    params.put("s", "{\"x\":1} y");
    assertEquals("a=1&s=%7B%22x%22%3A1%7D+y", HttpUtil.buildQuery(params));
  }

  @Test
  public void checkStatusIsTrueOnlyForTheExpectedCode() throws Exception {
    serve();
    Map<String, String> params = new LinkedHashMap<>();
    params.put("viewid0", "v1");
    assertTrue(HttpUtil.checkStatus(params, AdConfig.impressionUrl, 204));
    assertFalse(HttpUtil.checkStatus(params, AdConfig.impressionUrl, 200));
    assertEquals("v1", got("/gdt/impression").get(0).params().get("viewid0"));
  }
}
