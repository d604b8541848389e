/*
 * Robolectric tests that drive the app from KBSLauncher into KBSMap and check what it shows:
 * toasts, clustered markers, route polylines, alert dialogs and started intents. Before each test
 * the device gets a fixed last-known GPS fix and no active network, so routes are drawn offline
 * unless a test calls goOnline. Time passes only when idle advances the main looper's virtual
 * clock, so splash delays, reload guards and posted results happen exactly where the tests call
 * it. After each test the database helper is dropped, so every test seeds a fresh database. The
 * static helpers are shared with Start.
 */
package com.elrolin.kbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.elrolin.kbs.persistent.dao.DatabaseTest.ids;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolin.kbs.core.map.MapRouteResult;
import com.elrolin.kbs.core.map.ShelterItem;
import com.elrolin.kbs.persistent.dao.DatabaseTest;
import com.elrolin.kbs.stubs.DirectionsServer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The map screen's jobs, run from the launcher with the device at a fix in central Kyiv. */
@RunWith(RobolectricTestRunner.class)
public class KBSMapTest {

  // Seeded shelters (res/raw/kbs_sdb rows) that the routes reach from the fix.
  private static final LatLng SHELTER_3 = new LatLng(50.4443, 30.5452), BOMB_SHELTER_4 = new LatLng(50.4436, 30.5335),
      SHELTER_5 = new LatLng(50.4465, 30.5195);
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Robolectric shadows of these managers let the tests set providers, last-known fixes and
   * network state.
   */
  private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  private final ConnectivityManager connectivity =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

  /**
   * The fix set here is the start point that assertLine expects on every route. A null active
   * network makes KBSMap draw straight-line routes.
   */
  @Before
  public void setFixOffline() {
    setFix(new LatLng(50.4480, 30.5200));
    shadowOf(connectivity).setActiveNetworkInfo(null);
  }

  /**
   * Without this, the helper bound to the first test's Context would serve every later test.
   */
  @After
  public void closeDatabase() throws Exception {
    DatabaseTest.forgetTheDatabaseHelper();
  }

  @Test
  public void splashOpensTheMapAfter700ms() {
    KBSLauncher launcher = Robolectric.setupActivity(KBSLauncher.class);
    ViewGroup content = launcher.findViewById(android.R.id.content);
    assertEquals("KBS", ((TextView) content.getChildAt(0)).getText().toString());
    // The peek does not consume the intent, and null shows the map is not started before the
    // splash delay ends.
    assertNull(shadowOf(launcher).peekNextStartedActivity());
    idle(700);
    // Reading the intent consumes it, so it can only be checked once.
    assertEquals(KBSMap.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    assertTrue(launcher.isFinishing());
  }

  @Test
  public void mapScreenToastsTheNumberOfShelters() {
    startApp();
    // 26 is the number of rows seeded from the raw resource, the same count DatabaseTest checks.
    assertEquals("Укриттів у базі: 26", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void markersAreClusteredAndATapShowsTheInfoWindow() {
    GoogleMap map = map(startApp().get());
    // At the first camera's zoom 2 the 9 sampled shelters of Kyiv fall into one cluster.
    assertEquals(1, map.getMarkers().size());
    Marker cluster = map.getMarkers().get(0);
    assertEquals("9", cluster.getOptions().getTitle());
    // Returning true means the listener handled the click itself, and the assertion that follows
    // shows it opened the info window.
    assertTrue(map.getOnMarkerClickListener().onMarkerClick(cluster));
    assertTrue(cluster.isInfoWindowShown());
  }

  @Test
  public void startEnginePicksEachShelterIconAndTitle() throws Exception {
    KBSMap activity = startApp().get();
    // Seven items at latitudes 50.01 to 50.07 on one meridian replace the loaded shelters. Their
    // description, address and additional texts cover the cases for picking an icon and a title.
    activity.shelters = Arrays.asList(
        shelter(1, "Станція метро", "Метро Хрещатик", "-"),
        shelter(2, "Станція", "вул. Грушевського, 2", "Метро Арсенальна, Бомбосховище"),
        shelter(3, "Споруда", "вул. Лютеранська, 14", "Бомбосховище"),
        shelter(4, "Підземний перехід", "вул. Хрещатик, 15", "паркінг поруч"),
        shelter(5, "Підземний паркінг", "Броварський просп., 17", ""),
        shelter(6, "Підвальне приміщення", "вул. Івана Кудрі, 5", "Школа"),
        shelter(7, "Укриття", "", ""));
    activity.startEngine(21); // grid 200 - 210 < 0: no two markers join
    int[] icons = {R.drawable.metro, R.drawable.metro, R.drawable.bombsafe, R.drawable.perehid, R.drawable.parking,
        R.drawable.podval, R.drawable.poi};
    String[] titles = {"Метро Хрещатик", "Метро Арсенальна, Бомбосховище", "Бомбосховище", "паркінг поруч",
        "Броварський просп., 17", "вул. Івана Кудрі, 5", "xx"};
    // clusterMarkers adds groups in the order of their first marker, and here every group holds
    // one marker, so marker i belongs to shelter i.
    List<Marker> markers = map(activity).getMarkers();
    for (int i = 0; i < icons.length; i++) {
      assertEquals(icons[i], markers.get(i).getOptions().getIcon().getResourceId());
      assertEquals(titles[i], markers.get(i).getOptions().getTitle());
    }
  }

  @Test
  public void gpsOffAlertOpensLocationSettingsOrCancels() {
    // With GPS off, KBSMap shows the gps_is_disabled alert as soon as it starts.
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    ActivityController<KBSMap> controller = startApp();
    AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(context.getString(R.string.gps_is_disabled), shadowOf(alert).getMessage());
    alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The click is handled through the looper, so idle(0) runs it before the started intent is
    // read.
    idle(0);
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
        shadowOf(controller.get()).getNextStartedActivity().getAction());
    // GPS is still off, so resuming shows the alert again, and this time it is cancelled.
    controller.pause().resume();
    alert = ShadowAlertDialog.getLatestAlertDialog();
    alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(0);
    assertFalse(alert.isShowing());
  }

  @Test
  public void cameraMovesLoadTheVisibleOrTheSampledShelters() {
    KBSMap activity = startApp().get();
    GoogleMap map = map(activity);
    map.animateCamera(CameraUpdateFactory.newLatLngBounds(
        new LatLngBounds(new LatLng(50.44, 30.51), new LatLng(50.45, 30.53)), 0));
    // A box about 0.01 by 0.02 degrees gives a zoom of at least 13.5, where only the shelters
    // inside the visible region are loaded: rows 1, 2, 5, 10 and 19.
    assertTrue(map.getCameraPosition().zoom >= 13.5f);
    assertEquals(ids(1, 2, 5, 10, 19), ids(activity.shelters));
    idle(1000); // the guard set by a region reload
    map.animateCamera(CameraUpdateFactory.newLatLngBounds(
        new LatLngBounds(new LatLng(44, 22), new LatLng(52, 40)), 0));
    // At zoom below 9 the screen falls back to the sampled set, the same ids that DatabaseTest's
    // sampled query returns.
    assertTrue(map.getCameraPosition().zoom < 9f);
    assertEquals(ids(4, 5, 9, 13, 15, 16, 19, 23, 25), ids(activity.shelters));
  }

  @Test
  public void offlineRoutesAreStraightLinesKeptAcrossRedraws() {
    KBSMap activity = startApp().get();
    idle(1000); // the automatic route to the nearest shelter of any type
    // With no network each route has two points, the fix and the shelter. Red is the automatic
    // route, blue the nearest-shelter button and green the nearest-bomb-shelter button.
    assertLine(Color.RED, SHELTER_5, activity.nearestShelter);
    activity.findViewById(R.id.btn_iw_nearest_shelter).performClick();
    assertLine(Color.BLUE, SHELTER_5, activity.nearestShelter);
    activity.findViewById(R.id.btn_iw_nearest_bomb_shelter).performClick();
    assertLine(Color.GREEN, BOMB_SHELTER_4, activity.nearestBombShelter);
    // A camera move redraws the map, and only the two stored routes come back, in this order. The
    // automatic red route is not among them.
    map(activity).animateCamera(CameraUpdateFactory.newLatLngBounds(
        new LatLngBounds(new LatLng(50.44, 30.51), new LatLng(50.45, 30.53)), 0));
    assertEquals(Arrays.asList(activity.nearestShelter, activity.nearestBombShelter), map(activity).getPolylines());
  }

  @Test
  public void onlineRouteComesFromTheDirectionsService() throws Exception {
    // Port 0 lets the system choose a free port. The property points MapPoiRouter at this server
    // instead of the real service.
    HttpServer server = DirectionsServer.start(0);
    System.setProperty("kbs.directions.url", DirectionsServer.url(server));
    goOnline();
    KBSMap activity = startApp().get();
    activity.findViewById(R.id.btn_iw_nearest_bomb_shelter).performClick();
    // The route is fetched off the main thread, so this polls up to 200 times at 20 ms, about 4 s,
    // and idles the looper to deliver the result.
    for (int i = 0; i < 200 && activity.nearestBombShelter == null; i++) {
      Thread.sleep(20);
      idle(0);
    }
    server.stop(0);
    PolylineOptions route = activity.nearestBombShelter;
    assertEquals(4, route.getPoints().size()); // step start, its polyline's two points, step end
    assertLine(Color.GREEN, BOMB_SHELTER_4, route);
    assertTrue(map(activity).getPolylines().contains(route));
    // The distance in metres is divided by 1000 and shown to three decimal places.
    assertEquals("Відстань від  вашого місцезнаходження  : 1.074 km", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void routeWithoutAFixOnlyToasts() {
    // With no last-known location there is no fix, so the button only toasts and draws nothing.
    shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    KBSMap activity = startApp().get();
    activity.findViewById(R.id.btn_iw_nearest_shelter).performClick();
    assertEquals("Ваше місцезнаходження не визначено", ShadowToast.getTextOfLatestToast());
    assertTrue(map(activity).getPolylines().isEmpty());
  }

  @Test
  public void nearestShelterFiltersByTypeAndHaversineDistance() {
    KBSMap activity = startApp().get();
    // Type 0 takes shelters of any type. Type 2 takes only bomb shelters and type 1 excludes them,
    // as the comments below show.
    assertAt(SHELTER_5, activity.findNearestLatLngPOI(activity.crit, 0));
    // Only bomb shelters: row 4 (1074 m) is ahead of row 19 (1080 m).
    assertAt(BOMB_SHELTER_4, activity.findNearestLatLngPOI(activity.crit, 2));
    setFix(BOMB_SHELTER_4);
    // No bomb shelters: the one under the fix is skipped; row 3 (832 m) is ahead of row 2 (880 m, nearer in degrees).
    assertAt(SHELTER_3, activity.findNearestLatLngPOI(activity.crit, 1));
  }

  @Test
  public void handleResultToastsRoundedKilometresOrNoRoute() {
    KBSMap activity = startApp().get();
    MapRouteResult result = new MapRouteResult();
    result.setPoints(Arrays.asList(SHELTER_5, BOMB_SHELTER_4));
    // 1234.56 m is 1.23456 km, which rounds to 1.235.
    result.setDistance(1234.56);
    result.setName("x");
    activity.handleResult(result);
    assertEquals("Відстань від x : 1.235 km", ShadowToast.getTextOfLatestToast());
    // A null result means no route was found, and only the map_no_routes text is toasted.
    activity.handleResult(null);
    assertEquals(context.getString(R.string.map_no_routes), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void helpUsOpensTheHelpPage() {
    KBSMap activity = startApp().get();
    activity.findViewById(R.id.help_us).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("http://shelters.example/help.html", intent.getDataString());
  }

  @Test
  public void myLocationFollowsFixesProvidersAndPauses() {
    ActivityController<KBSMap> controller = startApp();
    KBSMap activity = controller.get();
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(50.45);
    fix.setLongitude(30.52);
    // The simulated fix reaches KBSMap as its location listener, and after idle the map's
    // my-location shows the new latitude.
    shadowOf(locationManager).simulateLocation(fix);
    idle(0);
    assertEquals(50.45, map(activity).getMyLocation().getLatitude(), 1e-9);
    // Turning the provider off makes the activity unregister itself as a listener.
    // onProviderEnabled registers it again, and pause unregisters it.
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    idle(0);
    assertFalse(shadowOf(locationManager).getRequestLocationUpdateListeners().contains(activity));
    activity.onProviderEnabled(LocationManager.GPS_PROVIDER);
    assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().contains(activity));
    controller.pause();
    assertFalse(shadowOf(locationManager).getRequestLocationUpdateListeners().contains(activity));
    // Leaving the screen finishes the activity.
    controller.resume().userLeaving();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void createImageMarkerKeepsAHiddenTurnedMarker() {
    KBSMap activity = startApp().get();
    // The marker is kept in the static additionalMarkers map under "marker" plus the id, hidden,
    // with no need to put it on the map.
    activity.createImageMarker("1", R.drawable.metro, SHELTER_5, activity.crit);
    MarkerOptions marker = KBSMap.additionalMarkers.get("marker1");
    assertFalse(marker.isVisible());
    assertEquals(32, marker.getIcon().getBitmap().getWidth());
    // With the marker turned 180 degrees, MarkerMutator.getAnchorV gives 0.5 + 0.5 × cos 180° = 0.
    assertEquals(0f, marker.getAnchorV(), 1e-6); // the bottom centre, turned 180 degrees
  }

  /**
   * Follows the app's own path: the launcher, 700 ms of splash, then KBSMap built from the intent
   * the launcher started. setup() runs it through create, start and resume.
   */
  static ActivityController<KBSMap> startApp() {
    KBSLauncher launcher = Robolectric.setupActivity(KBSLauncher.class);
    idle(700);
    return Robolectric.buildActivity(KBSMap.class, shadowOf(launcher).getNextStartedActivity()).setup();
  }

  static GoogleMap map(KBSMap activity) {
    return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
  }

  /**
   * Static and on the application's LocationManager so that Start can set the fix before it
   * launches the app.
   */
  static void setFix(LatLng point) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(point.latitude);
    fix.setLongitude(point.longitude);
    shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
        .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
  }

  /**
   * Reports a connected Wi-Fi network, so KBSMap asks the directions service for routes instead of
   * drawing straight lines.
   */
  static void goOnline() {
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
  }

  /**
   * Runs every task on the main looper that is due within millis of virtual time. idle(0) runs
   * only the tasks due now.
   */
  static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Item n lies at latitude 50 + n/100, so n = 3 gives 50.03. No id is set.
   */
  private static ShelterItem shelter(int n, String description, String address, String additional) {
    ShelterItem shelter = new ShelterItem();
    shelter.setLat(50 + n / 100.0);
    shelter.setLng(30.5);
    shelter.setDescription(description);
    shelter.setAddress(address);
    shelter.setAdditional(additional);
    return shelter;
  }

  /**
   * A tolerance of 1e-5 degrees, about a metre, allows for floating-point error and polyline
   * rounding.
   */
  private static void assertAt(LatLng expected, LatLng actual) {
    assertEquals(expected.latitude, actual.latitude, 1e-5);
    assertEquals(expected.longitude, actual.longitude, 1e-5);
  }

  /**
   * The first point must be the fix from setFixOffline and the last the shelter. Points in
   * between, as on online routes, are not checked.
   */
  private static void assertLine(int color, LatLng shelter, PolylineOptions line) {
    assertEquals(color, line.getColor());
    assertAt(new LatLng(50.4480, 30.5200), line.getPoints().get(0));
    assertAt(shelter, line.getPoints().get(line.getPoints().size() - 1));
  }
}
