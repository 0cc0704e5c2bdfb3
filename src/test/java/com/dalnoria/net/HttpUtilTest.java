/*
 * Checks HttpUtil's query building, its status check against AdServer's 204 impression answer, and
 * that fetchStatusCode closes its connection.
 */
package com.dalnoria.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnoria.adshow.HostFixture;
import com.dalnoria.config.AdConfig;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
    // Braces, quotes and the colon become %7B, %22 and %3A, and the space becomes +. Pairs keep
    // insertion order, and an empty map gives "".
    assertEquals("a=1&s=%7B%22x%22%3A1%7D+y", HttpUtil.buildQuery(params));
  }

  @Test
  public void checkStatusIsTrueOnlyForTheExpectedCode() throws Exception {
    serve();
    Map<String, String> params = new LinkedHashMap<>();
    params.put("viewid0", "v1");
    // /gdt/impression answers 204, so only an expected code of 204 gives true; both calls still
    // send the parameters.
    assertTrue(HttpUtil.checkStatus(params, AdConfig.impressionUrl, 204));
    assertFalse(HttpUtil.checkStatus(params, AdConfig.impressionUrl, 200));
    assertEquals("v1", got("/gdt/impression").get(0).params().get("viewid0"));
  }

  @Test
  public void fetchStatusCodeClosesItsConnection() throws Exception {
    try (ServerSocket listener = new ServerSocket(0)) {
      // A one-shot raw-socket server: it reads the request, answers 200 with a two-byte body, then
      // waits up to 5 s for end of stream. End of stream arrives only if the client closed the
      // connection.
      Thread answer = new Thread(() -> {
        try (Socket socket = listener.accept()) {
          InputStream in = socket.getInputStream();
          in.read(new byte[4096]);
          socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
          socket.setSoTimeout(5000);
          closed = in.read() == -1;
        } catch (Exception e) {
          closed = false;
        }
      });
      answer.start();
      assertEquals(200, HttpUtil.fetchStatusCode("http://localhost:" + listener.getLocalPort() + "/track"));
      answer.join();
      assertTrue(closed);
    }
  }

  private volatile boolean closed;
}
