package com.elrolin.kbs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elrolin.kbs.stubs.DirectionsServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
    Context app = RuntimeEnvironment.getApplication();
    String[] fix = System.getProperty("kbs.fix", "50.4480,30.5200").split(",");
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(Double.parseDouble(fix[0]));
    location.setLongitude(Double.parseDouble(fix[1]));
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
        .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
            true, NetworkInfo.State.CONNECTED));

    KBSLauncher launcher = Robolectric.setupActivity(KBSLauncher.class);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    Intent next = shadowOf(launcher).getNextStartedActivity();
    KBSMap map = Robolectric.buildActivity(KBSMap.class, next).setup().get();
    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    for (int i = 0; i < 100 && map.nearestShelter == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

    GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
    System.out.printf("Camera: %.5f,%.5f zoom %.2f%n", googleMap.getCameraPosition().target.latitude,
        googleMap.getCameraPosition().target.longitude, googleMap.getCameraPosition().zoom);
    for (Marker marker : googleMap.getMarkers()) {
      LatLng p = marker.getOptions().getPosition();
      System.out.printf("Marker %.5f,%.5f %s (%s)%n", p.latitude, p.longitude, marker.getOptions().getTitle(),
          app.getResources().getResourceEntryName(marker.getOptions().getIcon().getResourceId()));
    }
    for (PolylineOptions line : googleMap.getPolylines()) {
      StringBuilder points = new StringBuilder();
      for (LatLng p : line.getPoints()) {
        points.append(String.format(" %.5f,%.5f", p.latitude, p.longitude));
      }
      System.out.printf("Route #%06X:%s%n", line.getColor() & 0xFFFFFF, points);
    }
    directions.stop(0);
  }
}
