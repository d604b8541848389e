/*
 * Stand-in for the Google Maps Android API's BitmapDescriptor: a marker image, from a drawable
 * resource or from a bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

  private final int resourceId;
  private final Bitmap bitmap;

  BitmapDescriptor(int resourceId, Bitmap bitmap) {
    this.resourceId = resourceId;
    this.bitmap = bitmap;
  }

  public int getResourceId() {
    return resourceId;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
