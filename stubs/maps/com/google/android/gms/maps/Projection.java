/*
 * Stand-in for the Google Maps Android API's Projection: Web Mercator with 256 pixel tiles, for a
 * view of WIDTH x HEIGHT pixels centred on the camera's target.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

  public static final int WIDTH = 1080, HEIGHT = 1920;

  private final CameraPosition camera;
  private final double scale;

  Projection(CameraPosition camera) {
    this.camera = camera;
    this.scale = Math.pow(2, camera.zoom);
  }

  public Point toScreenLocation(LatLng location) {
    return new Point((int) Math.round((x(location.longitude) - x(camera.target.longitude)) * scale + WIDTH / 2.0),
        (int) Math.round((y(location.latitude) - y(camera.target.latitude)) * scale + HEIGHT / 2.0));
  }

  public VisibleRegion getVisibleRegion() {
    double cx = x(camera.target.longitude), cy = y(camera.target.latitude);
    double halfWidth = WIDTH / 2.0 / scale, halfHeight = HEIGHT / 2.0 / scale;
    return new VisibleRegion(new LatLngBounds(new LatLng(lat(cy + halfHeight), lng(cx - halfWidth)),
        new LatLng(lat(cy - halfHeight), lng(cx + halfWidth))));
  }

  /** World pixel x at zoom 0 of a longitude. */
  static double x(double lng) {
    return (lng + 180) / 360 * 256;
  }

  /** World pixel y at zoom 0 of a latitude. */
  static double y(double lat) {
    double sin = Math.sin(Math.toRadians(lat));
    return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
  }

  static double lng(double x) {
    return x / 256 * 360 - 180;
  }

  static double lat(double y) {
    return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
  }
}
