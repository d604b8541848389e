/*
 * Plain JUnit tests, with no Robolectric runner, of ClusterManager's grouping on screen and of
 * MapPoiRouter's reading of a hand-built directions answer. A last test checks that getDocument
 * throws on an answer whose status is not OK.
 */
package com.elrolin.kbs.core.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrolin.kbs.stubs.DirectionsServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** Clustering of markers on the screen, and the reading of directions answers. */
public class MapTest {

  @Test
  public void clusterMarkersJoinsMarkersWithinTheGridOfAGroupsFirst() {
    GoogleMap map = new GoogleMap(); // camera at 0,0 and zoom 2: a degree of longitude is 2.84 px
    // This marker is there to show that clusterMarkers clears the map first: it is gone from the
    // result.
    map.addMarker(new MarkerOptions().position(new LatLng(1, 1)));
    MarkerOptions first = marker(0, 1), near = marker(10, 2), nearOnlyToTheSecond = marker(18, 3);
    // first is at 0 px and near at 28.4 px, within 30, so they join. nearOnlyToTheSecond is at
    // 51.1 px from first and 22.7 px from near, but it is only compared with a group's first
    // marker, so it starts its own group.
    ClusterManager.clusterMarkers(map, Arrays.asList(first, near, nearOnlyToTheSecond), 30);
    assertEquals(2, map.getMarkers().size());
    MarkerOptions cluster = map.getMarkers().get(0).getOptions();
    assertEquals("2", cluster.getTitle());
    // The cluster's longitude is the mean of its members, (0 + 10) / 2 = 5.
    assertEquals(5, cluster.getPosition().longitude, 1e-9);
    // The cluster takes the icon of its first member, resource 1.
    assertEquals(1, cluster.getIcon().getResourceId());
    // A lone marker is added as the same MarkerOptions object.
    assertSame(nearOnlyToTheSecond, map.getMarkers().get(1).getOptions());
  }

  @Test
  public void routerReadsPointsInOrderAndTheLegsDistanceAndDuration() throws Exception {
    // Two steps; their polylines are the documented example's points, each encoded on its own.
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
        "<DirectionsResponse><status>OK</status><route><leg>"
            + step(38.5, -120.2, 40.7, -120.95, "_p~iF~ps|U_ulLnnqC")
            + step(40.7, -120.95, 43.252, -126.453, "_flwFn`faV_mqNvxq`@")
            + "<duration><value>600</value></duration><distance><value>850</value></distance>"
            + "</leg></route></DirectionsResponse>")));
    MapPoiRouter router = new MapPoiRouter();
    List<LatLng> points = router.getDirection(doc);
    // Each step gives its start location and two decoded points, and the last step adds its end
    // location: 2 × 3 + 1 = 7 points.
    double[] latitudes = {38.5, 38.5, 40.7, 40.7, 40.7, 43.252, 43.252};
    assertEquals(latitudes.length, points.size());
    for (int i = 0; i < latitudes.length; i++) {
      assertEquals(latitudes[i], points.get(i).latitude, 1e-9);
    }
    assertEquals(-126.453, points.get(6).longitude, 1e-9);
    // The paths select only the leg's own distance and duration, so the steps' values of 1 and 2
    // are never read.
    assertEquals(850, router.getDistanceValue(doc));
    assertEquals(600, router.getDurationValue(doc));
  }

  @Test(expected = IOException.class)
  public void routerFailsOnAnErrorStatus() throws Exception {
    HttpServer server = DirectionsServer.start(0);
    System.setProperty("kbs.directions.url", DirectionsServer.url(server));
    try {
      // A latitude of 95 lies outside -90 to 90. The test expects the IOException that getDocument
      // throws when the status is not OK.
      new MapPoiRouter().getDocument(new LatLng(95, 30), new LatLng(50.45, 30.52), "walking");
    } finally {
      // The server is stopped even when the expected exception is thrown.
      server.stop(0);
    }
  }

  /**
   * All markers sit at latitude 0, so only their longitude separates them on screen. The icon's
   * resource id is read back to tell groups apart.
   */
  private static MarkerOptions marker(double longitude, int icon) {
    return new MarkerOptions().position(new LatLng(0, longitude)).icon(BitmapDescriptorFactory.fromResource(icon));
  }

  /**
   * Each step carries its own duration and distance so the test can show that they are not
   * mistaken for the leg's.
   */
  private static String step(double fromLat, double fromLng, double toLat, double toLng, String polyline) {
    return "<step><start_location><lat>" + fromLat + "</lat><lng>" + fromLng + "</lng></start_location>"
        + "<end_location><lat>" + toLat + "</lat><lng>" + toLng + "</lng></end_location>"
        + "<polyline><points>" + polyline + "</points></polyline>"
        + "<duration><value>1</value></duration><distance><value>2</value></distance></step>";
  }
}
