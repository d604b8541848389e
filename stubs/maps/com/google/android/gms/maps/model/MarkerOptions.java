/*
 * Stand-in for the Google Maps Android API's MarkerOptions: what a marker is made from.
 */
package com.google.android.gms.maps.model;

/**
 * Snippet and horizontal anchor are stored but, unlike the Maps API, have no getter here.
 */
public final class MarkerOptions {

  private LatLng position;
  private String title;
  private String snippet;
  private BitmapDescriptor icon;
  private float anchorU = 0.5f, anchorV = 1f;
  private boolean visible = true;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions snippet(String snippet) {
    this.snippet = snippet;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public MarkerOptions anchor(float u, float v) {
    anchorU = u;
    anchorV = v;
    return this;
  }

  public MarkerOptions visible(boolean visible) {
    this.visible = visible;
    return this;
  }

  public LatLng getPosition() {
    return position;
  }

  public String getTitle() {
    return title;
  }

  public BitmapDescriptor getIcon() {
    return icon;
  }

  public float getAnchorV() {
    return anchorV;
  }

  public boolean isVisible() {
    return visible;
  }
}
