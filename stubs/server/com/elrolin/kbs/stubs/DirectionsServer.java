/*
 * Stand-in for the directions web service (xml output) that MapPoiRouter asks. It listens on a
 * loopback port and answers PATH with a walking route computed from the request: one step straight
 * from origin to destination, its length in haversine metres, its duration at walking speed.
 */
package com.elrolin.kbs.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DirectionsServer implements HttpHandler {

  public static final String PATH = "/maps/api/directions/xml";
  private static final double EARTH_RADIUS_METRES = 6371000, WALKING_METRES_PER_SECOND = 1.4;

  /** Starts the server on the loopback port given (0: any free one); its address is url(server). */
  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(PATH, new DirectionsServer());
    server.start();
    return server;
  }

  public static String url(HttpServer server) {
    return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + PATH;
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    Map<String, String> query = new HashMap<String, String>();
    String raw = exchange.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    double[] from = point(query.get("origin")), to = point(query.get("destination"));
    String xml;
    if (from == null || to == null) {
      xml = "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
    } else {
      double dLat = Math.toRadians(to[0] - from[0]), dLng = Math.toRadians(to[1] - from[1]);
      double a = Math.pow(Math.sin(dLat / 2), 2)
          + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
      long metres = Math.round(2 * EARTH_RADIUS_METRES * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
      long seconds = Math.round(metres / WALKING_METRES_PER_SECOND);
      String measures = String.format(Locale.ROOT,
          "<duration><value>%d</value><text>%d mins</text></duration>"
              + "<distance><value>%d</value><text>%.1f km</text></distance>",
          seconds, Math.max(1, Math.round(seconds / 60.0)), metres, metres / 1000.0);
      String ends = location("start_location", from) + location("end_location", to);
      xml = "<DirectionsResponse><status>OK</status><route><summary/><leg>"
          + "<step><travel_mode>WALKING</travel_mode>" + ends
          + "<polyline><points>" + encode(from[0], from[1], to[0], to[1]) + "</points></polyline>"
          + measures + "</step>" + measures + ends + "</leg></route></DirectionsResponse>";
    }
    byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
    exchange.sendResponseHeaders(200, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  /** lat,lng as two numbers, or null when it is missing, not of that form or off the globe. */
  private static double[] point(String value) {
    try {
      String[] parts = value.split(",");
      double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
      return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static String location(String name, double[] point) {
    return String.format(Locale.ROOT, "<%s><lat>%.7f</lat><lng>%.7f</lng></%s>", name, point[0], point[1], name);
  }

  /** Encoded polyline of lat, lng pairs: 1e-5 degree deltas, zigzag, 5-bit chunks offset by 63. */
  private static String encode(double... coordinates) {
    StringBuilder encoded = new StringBuilder();
    long[] previous = new long[2];
    for (int i = 0; i < coordinates.length; i++) {
      long e5 = Math.round(coordinates[i] * 1e5);
      long delta = e5 - previous[i % 2];
      previous[i % 2] = e5;
      long chunks = delta < 0 ? ~(delta << 1) : delta << 1;
      while (chunks >= 0x20) {
        encoded.append((char) ((0x20 | (chunks & 0x1f)) + 63));
        chunks >>= 5;
      }
      encoded.append((char) (chunks + 63));
    }
    return encoded.toString();
  }
}
