package com.elrolin.kbs.core.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A walking route as MapPoiRouterAsync hands it to KBSMap.handleResult: its points in order, the
 * distance in metres and the duration in seconds, with the colour and name it is drawn with.
 */
public class MapRouteResult {

  private List<LatLng> points;
  private double distance;
  private int duration;
  private int color;
  private String name;
  private String additional;
  private int poiNumber;
  private int shelterType;

  public List<LatLng> getPoints() {
    return points;
  }

  public void setPoints(List<LatLng> points) {
    this.points = points;
  }

  public double getDistance() {
    return distance;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAdditional(String additional) {
    this.additional = additional;
  }

  public int getPoiNumber() {
    return poiNumber;
  }

  public void setPoiNumber(int poiNumber) {
    this.poiNumber = poiNumber;
  }

  public int getShelterType() {
    return shelterType;
  }

  public void setShelterType(int shelterType) {
    this.shelterType = shelterType;
  }
}
