/*
 * Stand-in for the Google Maps Android API's VisibleRegion: the box the view shows.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

  public final LatLngBounds latLngBounds;

  public VisibleRegion(LatLngBounds latLngBounds) {
    this.latLngBounds = latLngBounds;
  }
}
