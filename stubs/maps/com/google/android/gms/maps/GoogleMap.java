/*
 * Stand-in for the Google Maps Android API's GoogleMap, which no registry here serves and which
 * renders through Google Play services. It keeps the camera, markers and lines it is given, fits
 * the camera to bounds on a view of Projection.WIDTH x Projection.HEIGHT pixels, tells the camera
 * listener after each move, and activates the LocationSource while my-location is on.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

  public interface OnCameraChangeListener {
    void onCameraChange(CameraPosition position);
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  private static final float MAX_ZOOM = 21f;

  private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
  private final List<Marker> markers = new ArrayList<Marker>();
  private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
  private final UiSettings uiSettings = new UiSettings();
  private OnCameraChangeListener cameraListener;
  private OnMarkerClickListener markerListener;
  private boolean myLocationEnabled;
  private LocationSource locationSource;
  private Location myLocation;

  public CameraPosition getCameraPosition() {
    return camera;
  }

  /** Moves at once to the centre of the bounds, at the highest zoom that shows them with the padding. */
  public void animateCamera(CameraUpdate update) {
    LatLngBounds b = update.bounds;
    double west = Projection.x(b.southwest.longitude), east = Projection.x(b.northeast.longitude);
    double north = Projection.y(b.northeast.latitude), south = Projection.y(b.southwest.latitude);
    double scale = Math.min((Projection.WIDTH - 2 * update.padding) / (east - west),
        (Projection.HEIGHT - 2 * update.padding) / (south - north));
    float zoom = (float) Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2));
    camera = new CameraPosition(new LatLng(Projection.lat((north + south) / 2), Projection.lng((west + east) / 2)), zoom);
    if (cameraListener != null) {
      cameraListener.onCameraChange(camera);
    }
  }

  public void addPolyline(PolylineOptions options) {
    polylines.add(options);
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(options);
    markers.add(marker);
    return marker;
  }

  public void clear() {
    markers.clear();
    polylines.clear();
  }

  public Projection getProjection() {
    return new Projection(camera);
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    cameraListener = listener;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    markerListener = listener;
  }

  public void setMyLocationEnabled(boolean enabled) {
    myLocationEnabled = enabled;
    activateLocationSource();
  }

  public void setLocationSource(LocationSource source) {
    locationSource = source;
    activateLocationSource();
  }

  private void activateLocationSource() {
    if (myLocationEnabled && locationSource != null) {
      locationSource.activate(new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
          myLocation = location;
        }
      });
    }
  }

  public Location getMyLocation() {
    return myLocation;
  }

  public List<Marker> getMarkers() {
    return markers;
  }

  public List<PolylineOptions> getPolylines() {
    return polylines;
  }

  public OnMarkerClickListener getOnMarkerClickListener() {
    return markerListener;
  }
}
