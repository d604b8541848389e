/*
 * Computes a walking route between two points on a background thread and hands the result to the
 * map activity. The start and end points come from the map given to the constructor, under
 * MAP_KEY_POI_START and MAP_KEY_POI_END. The colour, name, extra text, number and shelter type are
 * copied onto the result so the activity can tell routes apart. On failure the exception is kept
 * in a field, and onPostExecute shows a short toast instead of delivering a result.
 */
package com.elrolin.kbs.core.map;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.elrolin.kbs.KBSMap;
import com.elrolin.kbs.R;
import com.elrolin.kbs.core.KBSConst;

import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Document;

public class MapPoiRouterAsync extends AsyncTask<Map<String, LatLng>, Object, MapRouteResult> {

  private KBSMap activity;
  private int color;
  private String name;
  private String additional;
  private int currentNumber;
  protected Map<String, LatLng> paramMap;
  protected int shelter_type;

  public MapPoiRouterAsync(KBSMap act, int col, String nam, String addons, int currnum, Map<String, LatLng> paramsMap,
                           int shelterType) {
    activity = act;
    color = col;
    name = nam;
    additional = addons;
    currentNumber = currnum;
    paramMap = paramsMap;
    shelter_type = shelterType;
  }

  /**
   * Set only by doInBackground; onPostExecute checks it to choose between delivering the result
   * and showing the toast.
   */
  private Exception exception;

  @Override
  public void onPreExecute() {

  }

  @Override
  public void onPostExecute(MapRouteResult result) {
    if (exception == null) {
      activity.handleResult(result);
    } else {
      processException();
    }
  }

  @Override
  protected MapRouteResult doInBackground(Map<String, LatLng>... params) {
    MapRouteResult result = new MapRouteResult();
    try {

      // Points are read from paramMap, not from the execute() arguments; any exception from
      // routing below is caught and recorded.
      LatLng fromPosition = paramMap.get(KBSConst.MAP_KEY_POI_START);
      LatLng toPosition = paramMap.get(KBSConst.MAP_KEY_POI_END);

      MapPoiRouter md = new MapPoiRouter();
      Document doc = md.getDocument(fromPosition, toPosition, "walking");
      ArrayList<LatLng> directionPoints = md.getDirection(doc);

      result.setPoints(directionPoints);
      result.setDistance(md.getDistanceValue(doc));
      result.setDuration(md.getDurationValue(doc));
      result.setColor(color);
      result.setName(name);
      result.setAdditional(additional);
      result.setPoiNumber(currentNumber);
      result.setShelterType(shelter_type);
    } catch (Exception e) {
      this.exception = e;
      // Because the exception is set, onPostExecute never passes this null to handleResult.
      result = null;
    }
    return result;
  }

  private void processException() {
    Toast.makeText(activity, activity.getString(R.string.map_no_routes), Toast.LENGTH_SHORT).show();
  }
}
