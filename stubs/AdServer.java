/*
 * A plain stand-in for the ad network, not the real one: the network's servers can't be had here.
 * It serves every address that AdConfig names, and the links it hands out, on this machine,
 * taking its ads in turn from a data file (stubs/ads.txt) and printing one line per request.
 * Run: java stubs/AdServer.java [port, 8620] [data file, stubs/ads.txt]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class AdServer {
  /** One request as it arrived: query and form parameters together. */
  public record Request(String method, String path, Map<String, String> params) {
  }

  public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
  private final List<String[]> ads = new ArrayList<>();
  private final AtomicInteger next = new AtomicInteger();
  private final AtomicInteger clicks = new AtomicInteger();
  private final HttpServer server;

  public static void main(String[] args) throws IOException {
    AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8620,
        Path.of(args.length > 1 ? args[1] : "stubs/ads.txt"));
    System.out.println("ad network stand-in on port " + server.port());
  }

  /**
   * Each line of the data file that is not blank or a comment is one ad, its fields split by tabs:
   * adv, time, the ad's config (140002/40002) or ad (140001/40001) JSON, and for 140002/40002 the
   * ad-info list item JSON. "{base}" stands for this server's own address.
   */
  public AdServer(int port, Path data) throws IOException {
    for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
      if (!line.isBlank() && !line.startsWith("#")) {
        ads.add(line.split("\t"));
      }
    }
    server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/", this::handle);
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
    params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
    Request request = new Request(exchange.getRequestMethod(), path, params);
    System.out.println("stand-in: " + request.method() + " " + path + " " + params);
    requests.add(request);
    String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
    if (path.equals("/ad/request")) {
      send(exchange, 200, adRequest().replace("{base}", base));
    } else if (path.equals("/gdt/adinfo")) {
      send(exchange, 200, adInfo(params.get("posid")).replace("{base}", base));
    } else if (path.equals("/gdt/click") && "1".equals(params.get("acttype"))) {
      int click = clicks.incrementAndGet();
      send(exchange, 200, "{\"data\":{\"dstlink\":\"" + base + "/apk/" + params.get("posid")
          + ".apk\",\"clickid\":\"click" + click + "\"}}");
    } else if (path.equals("/gdt/click") || path.equals("/landing")) {
      send(exchange, 200, "<html><body>landing page of " + params + "</body></html>");
    } else if (path.startsWith("/apk/")) {
      byte[] apk = new byte[20000];
      for (int i = 0; i < apk.length; i++) {
        apk[i] = (byte) i;
      }
      exchange.sendResponseHeaders(200, apk.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(apk);
      }
    } else if (path.equals("/gdt/impression")) {
      send(exchange, 204, null);
    } else if (path.equals("/ad/action")) {
      send(exchange, 200, "{\"status\":1}");
    } else if (path.equals("/gdt/status") || path.startsWith("/track/")) {
      send(exchange, 200, "");
    } else {
      send(exchange, 404, "not found");
    }
  }

  private String adRequest() {
    if (ads.isEmpty()) {
      return "{\"status\":0,\"message\":\"no ad\"}";
    }
    int id = next.getAndIncrement();
    String[] ad = ads.get(id % ads.size());
    String kind = ad[0].endsWith("40001") ? "ad" : "config";
    return "{\"status\":1,\"message\":\"ok\",\"data\":{\"id\":\"" + (id + 1) + "\",\"adv\":\"" + ad[0]
        + "\",\"time\":\"" + ad[1] + "\",\"" + kind + "\":" + ad[2] + "}}";
  }

  private String adInfo(String posid) {
    Pattern held = Pattern.compile("\"sec\"\\s*:\\s*\"" + Pattern.quote(String.valueOf(posid)) + "\"");
    for (String[] ad : ads) {
      if (ad.length > 3 && held.matcher(ad[2]).find()) {
        return "{\"ret\":0,\"rpt\":0,\"msg\":\"\",\"data\":{\"" + posid + "\":{\"list\":[" + ad[3] + "]}}}";
      }
    }
    return "{\"ret\":102006,\"rpt\":0,\"msg\":\"no ad for posid " + posid + "\"}";
  }

  private static Map<String, String> parse(String form) {
    Map<String, String> params = new LinkedHashMap<>();
    if (form != null && !form.isEmpty()) {
      for (String pair : form.split("&")) {
        String[] kv = pair.split("=", 2);
        params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }
    return params;
  }

  private static void send(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
