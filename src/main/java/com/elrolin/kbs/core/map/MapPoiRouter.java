package com.elrolin.kbs.core.map;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * Client of the directions web service (xml output). The system property kbs.directions.url,
 * when set, replaces the service's address.
 */
public class MapPoiRouter {

  public static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/xml";

  private final XPath xpath = XPathFactory.newInstance().newXPath();

  /**
   * Asks for a route from one point to another and returns the parsed answer. Throws when the
   * service answers with a status other than OK.
   */
  public Document getDocument(LatLng start, LatLng end, String mode) throws Exception {
    String url = System.getProperty("kbs.directions.url", DIRECTIONS_URL)
        + "?origin=" + start.latitude + "," + start.longitude
        + "&destination=" + end.latitude + "," + end.longitude + "&sensor=false&units=metric&mode=" + mode;
    InputStream in = new URL(url).openStream();
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
      String status = xpath.evaluate("/DirectionsResponse/status", doc);
      if (!"OK".equals(status)) {
        throw new IOException("Directions status " + status);
      }
      return doc;
    } finally {
      in.close();
    }
  }

  /**
   * The route's points in order: each step's start location and decoded polyline, then the last
   * step's end location.
   */
  public ArrayList<LatLng> getDirection(Document doc) throws Exception {
    ArrayList<LatLng> points = new ArrayList<LatLng>();
    NodeList steps = (NodeList) xpath.evaluate("/DirectionsResponse/route/leg/step", doc, XPathConstants.NODESET);
    for (int i = 0; i < steps.getLength(); i++) {
      Element step = (Element) steps.item(i);
      points.add(location(step, "start_location"));
      points.addAll(decodePoly(xpath.evaluate("polyline/points", step)));
      if (i == steps.getLength() - 1) {
        points.add(location(step, "end_location"));
      }
    }
    return points;
  }

  public int getDistanceValue(Document doc) throws Exception {
    return Integer.parseInt(xpath.evaluate("/DirectionsResponse/route/leg/distance/value", doc));
  }

  public int getDurationValue(Document doc) throws Exception {
    return Integer.parseInt(xpath.evaluate("/DirectionsResponse/route/leg/duration/value", doc));
  }

  private LatLng location(Element step, String name) throws Exception {
    return new LatLng(Double.parseDouble(xpath.evaluate(name + "/lat", step)),
        Double.parseDouble(xpath.evaluate(name + "/lng", step)));
  }

  /**
   * Decodes an encoded polyline: per point, the latitude then the longitude change in 1e-5
   * degrees, zigzag-encoded in 5-bit chunks offset by 63.
   */
  private ArrayList<LatLng> decodePoly(String encoded) {
    ArrayList<LatLng> poly = new ArrayList<LatLng>();
    int index = 0, lat = 0, lng = 0;
    while (index < encoded.length()) {
      int[] delta = new int[2];
      for (int k = 0; k < 2; k++) {
        int b, shift = 0, result = 0;
        do {
          b = encoded.charAt(index++) - 63;
          result |= (b & 0x1f) << shift;
          shift += 5;
        } while (b >= 0x20);
        delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
      }
      lat += delta[0];
      lng += delta[1];
      poly.add(new LatLng(lat / 1E5, lng / 1E5));
    }
    return poly;
  }
}
