/*
 * Holds one shelter's row id, texts and coordinates with plain getters and setters and no other
 * logic. The shelter DAO returns these, and the map reads the latitude and longitude for markers
 * and nearest-shelter distances.
 */
package com.elrolin.kbs.core.map;

/**
 * A shelter as read from a kbs_sdb row: text2 is the description, text4 the address, text6 the
 * additional text and lan the longitude.
 */
public class ShelterItem {

  /**
   * Boxed so it can be null: items built in code, such as those from KBSMapTest's shelter helper,
   * have no id until the database assigns one.
   */
  private Integer _id;
  private String description;
  private String address;
  private String district;
  private String additional;
  /**
   * Degrees. As primitives they read 0 when never set.
   */
  private double lat;
  private double lng;

  public Integer get_id() {
    return _id;
  }

  public void set_id(Integer _id) {
    this._id = _id;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getDistrict() {
    return district;
  }

  public void setDistrict(String district) {
    this.district = district;
  }

  public String getAdditional() {
    return additional;
  }

  public void setAdditional(String additional) {
    this.additional = additional;
  }

  public double getLat() {
    return lat;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public double getLng() {
    return lng;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }
}
