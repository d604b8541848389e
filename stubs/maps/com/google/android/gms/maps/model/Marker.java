/*
 * Stand-in for the Google Maps Android API's Marker: a marker on the map, made from its options.
 */
package com.google.android.gms.maps.model;

public final class Marker {

  private final MarkerOptions options;
  private boolean infoWindowShown;

  public Marker(MarkerOptions options) {
    this.options = options;
  }

  public void showInfoWindow() {
    infoWindowShown = true;
  }

  public boolean isInfoWindowShown() {
    return infoWindowShown;
  }

  public MarkerOptions getOptions() {
    return options;
  }
}
