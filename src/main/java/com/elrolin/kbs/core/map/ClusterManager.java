package com.elrolin.kbs.core.map;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts markers on the map, joining those that lie close together on the screen into one.
 */
public class ClusterManager {

  /**
   * Clears the map and adds the markers. A marker within gridPx screen pixels of a group's first
   * marker joins that group. A lone marker is added as given; a group of several becomes one marker
   * at the mean of their positions, with the first member's icon and their number as its title.
   */
  public static void clusterMarkers(GoogleMap map, List<MarkerOptions> markers, int gridPx) {
    map.clear();
    Projection projection = map.getProjection();
    List<List<MarkerOptions>> groups = new ArrayList<List<MarkerOptions>>();
    List<Point> centres = new ArrayList<Point>();
    for (MarkerOptions marker : markers) {
      Point p = projection.toScreenLocation(marker.getPosition());
      int g = 0;
      while (g < groups.size() && Math.hypot(p.x - centres.get(g).x, p.y - centres.get(g).y) > gridPx) {
        g++;
      }
      if (g == groups.size()) {
        groups.add(new ArrayList<MarkerOptions>());
        centres.add(p);
      }
      groups.get(g).add(marker);
    }
    for (List<MarkerOptions> group : groups) {
      if (group.size() == 1) {
        map.addMarker(group.get(0));
        continue;
      }
      double lat = 0, lng = 0;
      for (MarkerOptions marker : group) {
        lat += marker.getPosition().latitude;
        lng += marker.getPosition().longitude;
      }
      map.addMarker(new MarkerOptions().position(new LatLng(lat / group.size(), lng / group.size()))
          .icon(group.get(0).getIcon()).title(String.valueOf(group.size())));
    }
  }
}
