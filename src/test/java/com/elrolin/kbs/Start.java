/*
 * Runs the app once from start to finish and prints what the map screen shows, for a person to
 * read rather than as assertions. It starts a directions HTTP server on a free port, sets the fix
 * from kbs.fix, goes online and reuses KBSMapTest's helpers. It then waits for the automatic route
 * and prints the toasts, the camera, each marker with its icon's resource name, and each route's
 * colour and points.
 */
package com.elrolin.kbs;

import com.elrolin.kbs.stubs.DirectionsServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host would: the launcher, the splash, then the map with a GPS fix
 * (property kbs.fix, "lat,lng") and a connected network, routes asked of the directions stand-in.
 * Prints what the map screen shows. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws Exception {
    HttpServer directions = DirectionsServer.start(0);
    System.setProperty("kbs.directions.url", DirectionsServer.url(directions));
    // Without the property the fix is the same point the tests use. The value is split on the
    // comma into latitude and longitude.
    String[] fix = System.getProperty("kbs.fix", "50.4480,30.5200").split(",");
    KBSMapTest.setFix(new LatLng(Double.parseDouble(fix[0]), Double.parseDouble(fix[1])));
    KBSMapTest.goOnline();

    KBSMap map = KBSMapTest.startApp().get();
    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    // 1000 ms lets the automatic route start. The loop then waits up to 100 × 50 ms for the online
    // answer to arrive.
    KBSMapTest.idle(1000);
    for (int i = 0; i < 100 && map.nearestShelter == null; i++) {
      Thread.sleep(50);
      KBSMapTest.idle(0);
    }
    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

    GoogleMap googleMap = KBSMapTest.map(map);
    System.out.printf("Camera: %.5f,%.5f zoom %.2f%n", googleMap.getCameraPosition().target.latitude,
        googleMap.getCameraPosition().target.longitude, googleMap.getCameraPosition().zoom);
    for (Marker marker : googleMap.getMarkers()) {
      LatLng p = marker.getOptions().getPosition();
      System.out.printf("Marker %.5f,%.5f %s (%s)%n", p.latitude, p.longitude, marker.getOptions().getTitle(),
          map.getResources().getResourceEntryName(marker.getOptions().getIcon().getResourceId()));
    }
    for (PolylineOptions line : googleMap.getPolylines()) {
      StringBuilder points = new StringBuilder();
      for (LatLng p : line.getPoints()) {
        points.append(String.format(" %.5f,%.5f", p.latitude, p.longitude));
      }
      // The mask drops the alpha byte so the colour prints as six hex digits: Color.RED,
      // 0xFFFF0000, prints as FF0000.
      System.out.printf("Route #%06X:%s%n", line.getColor() & 0xFFFFFF, points);
    }
    directions.stop(0);
  }
}
