/*
 * Shows shelters as clustered map markers and draws a route from the device's last known location
 * to the nearest shelter of a chosen type. onCreate loads shelter lists through
 * IShelterItemService and wires the buttons. onResume takes the map through checkMapState, which
 * also starts location updates, and then draws with startEngine. Camera moves reload shelters for
 * the new view and redraw through startEngine, with the isOnDrawProc flag and a one-second delayed
 * reset limiting how often this runs. navigateNearestShelter finds the target with
 * findNearestLatLngPOI and either hands routing to MapPoiRouterAsync or draws a straight line;
 * handleResult draws a finished MapRouteResult. Map, location manager, fragment and first-draw
 * flag are static, so every instance of this activity shares them.
 */
package com.elrolin.kbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.elrolin.kbs.core.KBSConst;
import com.elrolin.kbs.core.map.ClusterManager;
import com.elrolin.kbs.core.map.MapPoiRouterAsync;
import com.elrolin.kbs.core.map.MapRouteResult;
import com.elrolin.kbs.core.map.MarkerMutator;
import com.elrolin.kbs.core.map.ShelterItem;
import com.elrolin.kbs.service.IShelterItemService;
import com.elrolin.kbs.service.ShelterItemServiceImpl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 
 * Основной класс с бизнес логикой карты
 *
 */
public class KBSMap extends FragmentActivity implements LocationSource, LocationListener, GoogleMap.OnCameraChangeListener{

	/**
	 * Zoom seen by the previous onCameraChange; below ZOOM_NORMAL, shelters are reloaded only when
	 * the zoom differs from this value.
	 */
	protected static float LAST_ZOOM=5f;
    /**
     * At or above this zoom, onCameraChange loads shelters for the visible region instead of the
     * default list.
     */
    protected static final float ZOOM_NORMAL = 9f;
    /**
     * Below this zoom, the region query gets true as its fifth argument, for example at zoom 11;
     * from 13.5 up it gets false.
     */
    protected static final float ZOOM_DETAILED = 13.5f;
	/**
	 * Padding in pixels around route bounds when the camera is fitted to a drawn route.
	 */
	protected static final int MAP_PADDING_AFTER_DRAW = 125;
	protected static final int DRAW_LINES_WIDTH = 15;
	private static GoogleMap mMap;

	/**
	 * Location updates are requested at most every 3000 ms and 500 m of movement.
	 */
	private static final int LOCATION_REFRESH_METRES = 500,
						LOCATION_REFRESH_TIME = 3000;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged forwards fixes to it only while
	 * it is set.
	 */
	private static OnLocationChangedListener mListener;
	private static LocationManager lManager;
	
	private static SupportMapFragment fragment;
	private static boolean firstDraw = true;

	/**
	 * Rebuilt from scratch on each startEngine call, one entry per item in shelters.
	 */
	protected ArrayList<MarkerOptions> markers;
    protected List<ShelterItem> shelters = null;
	protected List<ShelterItem> allShelters = null;

	private ProgressDialog dialog = null;
	/**
	 * Set while a draw or route search runs so that camera events and button taps are ignored
	 * until it clears.
	 */
	protected boolean isOnDrawProc = false ;
	/**
	 * Filled only by createImageMarker, keyed as "marker" plus the caller's key.
	 */
	protected static Map<String,MarkerOptions> additionalMarkers = new HashMap<String,MarkerOptions>(0);
	protected static Map<String,Marker> activeMarkers = new HashMap<String,Marker>(0);

	protected IShelterItemService kbsService = null;
	/**
	 * Shared by every provider lookup: checkMapState sets it to low accuracy, and activate later
	 * switches it to fine accuracy, which changes the provider later lookups pick.
	 */
	protected Criteria crit = new Criteria();
	/**
	 * Last routes drawn, kept so startEngine can add them again after markers are rebuilt; type 0
	 * and type 1 searches both use nearestShelter.
	 */
	protected PolylineOptions nearestShelter = null;
	protected PolylineOptions nearestBombShelter = null;




	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kbsService = new ShelterItemServiceImpl(getApplicationContext());
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.bombshelter_map);


		lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		try{

			// The full list feeds nearest-shelter searches; the second list is what startEngine
			// draws before any camera change. Any exception here skips the rest of the setup,
			// including the button listeners.
			allShelters = kbsService.getAllShelterItems(Locale.getDefault().getLanguage());
			shelters = kbsService.getShelterItems(Locale.getDefault().getLanguage());
			Toast toast = Toast.makeText(this, getString(R.string.db_Size) + " " + allShelters.size(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();


			ImageView btnShelter =  findViewById(R.id.btn_iw_nearest_shelter);
			btnShelter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 1 searches shelters whose additional text lacks the keyword that marks
					// bomb shelters; type 2 searches only those that have it.
					navigateNearestShelter(1);
				}
			});

			ImageView btnBombShelter = findViewById(R.id.btn_iw_nearest_bomb_shelter);
			btnBombShelter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navigateNearestShelter(2);
				}
			});

			Button button = findViewById(R.id.help_us);
			button.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					Intent viewIntent =
							new Intent(Intent.ACTION_VIEW,
									                        Uri.parse("http://shelters.example/help.html"));
									                        startActivity(viewIntent);	
				}
			});	 
			
		}catch (Exception e) {
		}

	}


	protected void navigateNearestShelter(int shelter_type) {
		if(!isOnDrawProc) {
			// Set before the dialog and the draw so that camera changes triggered by startEngine
			// return early.
			isOnDrawProc = true;
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.loading_message));
			dialog.setCancelable(true);
			dialog.show();
			try {
				// Redraws markers at the current zoom before the route is added.
				startEngine(mMap.getCameraPosition().zoom);
				isOnDrawProc = true;
				LatLng ll = findNearestLatLngPOI(crit, shelter_type);
				// Same provider lookup as findNearestLatLngPOI, so a null location here matches
				// the case where no target was found.
				Location loc = lManager.getLastKnownLocation(lManager.getBestProvider(crit, true));
				Map<String, LatLng> paramMap = new HashMap<String, LatLng>();
				if (loc != null) {

					paramMap.put(KBSConst.MAP_KEY_POI_START, new LatLng(loc.getLatitude(), loc.getLongitude()));
					paramMap.put(KBSConst.MAP_KEY_POI_END, ll);
					// Type 0, from the first draw, is red; type 1 is blue; type 2 is green.
					int color = Color.RED;
					if (shelter_type == 1) color = Color.BLUE;
					else if (shelter_type == 2) color = Color.GREEN;

					if (isOnline()) {
						// The finally block below closes the dialog as soon as this task is
						// launched, not when the route arrives.
						new MapPoiRouterAsync(this, color, " " + getString(R.string.map_current_location) + " ", "", 0, paramMap, shelter_type).execute();
					} else {
						// Offline, a two-point geodesic line from the current location to the
						// shelter stands in for a routed path.
						PolylineOptions rectLine = new PolylineOptions().width(DRAW_LINES_WIDTH).color(color).geodesic(true);
						LatLngBounds.Builder llB = LatLngBounds.builder();
						rectLine.add(new LatLng(loc.getLatitude(), loc.getLongitude()));
						rectLine.add(ll);
						llB.include(new LatLng(loc.getLatitude(), loc.getLongitude()));
						llB.include(ll);

						mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(llB.build(), MAP_PADDING_AFTER_DRAW));
						mMap.addPolyline(rectLine);
						if (shelter_type < 2) {
							nearestShelter = rectLine;
						} else if (shelter_type == 2) {
							nearestBombShelter = rectLine;
						}

					}

				} else
					Toast.makeText(this, "Ваше місцезнаходження не визначено", Toast.LENGTH_SHORT).show();
			}
			catch (Exception exp){
				Toast.makeText(this, getString(R.string.map_no_routes), Toast.LENGTH_SHORT).show();
			}finally{
				// Runs on both success and failure, so the progress dialog is closed and the flag
				// cleared even when a lookup throws.
				if (dialog != null) {
					dialog.cancel();
					dialog.dismiss();
				}
				isOnDrawProc = false;
			}
		}
	}
	
	
	/**
	 * Returns false when the fragment has no map yet, in which case nothing is configured and
	 * onResume skips drawing.
	 */
	private boolean checkMapState() {
		boolean result = false;
		mMap = fragment.getMap();		
		if (mMap != null) {
			result = true;
			LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			// Only the GPS provider is checked; a dialog offering the location settings opens when
			// it is off.
			if(locationManager==null || !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
				showGPSDisabledAlertToUser();
			mMap.setOnCameraChangeListener (this);
			mMap.setMyLocationEnabled(true);
			mMap.setLocationSource(this);
			mMap.getUiSettings().setAllGesturesEnabled(true);
			mMap.getUiSettings().setCompassEnabled(true);
			mMap.getUiSettings().setMyLocationButtonEnabled(true);
			mMap.getUiSettings().setRotateGesturesEnabled(true);
			mMap.getUiSettings().setScrollGesturesEnabled(true);
			mMap.getUiSettings().setTiltGesturesEnabled(true);
			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.getUiSettings().setZoomGesturesEnabled(true);

			crit.setAccuracy(Criteria.ACCURACY_LOW);
			crit.setAltitudeRequired(false);
			crit.setBearingRequired(false);
			crit.setCostAllowed(false);
			crit.setSpeedRequired(false);
			crit.setPowerRequirement(Criteria.POWER_LOW);

			// Low accuracy and low power let a network provider be chosen; with no enabled
			// provider no updates are requested.
			if(lManager!=null && lManager.getBestProvider(crit, true)!=null)
				lManager.requestLocationUpdates(lManager.getBestProvider(crit, true), LOCATION_REFRESH_TIME, LOCATION_REFRESH_METRES, this);
		}
		return result;
	}

	/**
	 * Called by the map once setLocationSource(this) is set; it registers a second update request
	 * using fine accuracy.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;		
		crit.setAccuracy(Criteria.ACCURACY_FINE);
		String provider = lManager.getBestProvider(crit, true);		
		if(provider!=null)
			lManager.requestLocationUpdates(provider, LOCATION_REFRESH_TIME, LOCATION_REFRESH_METRES, this);
	}


	@Override
	protected void onResume() {

		super.onResume();
		// Cleared on each resume so a flag left set by a pending delayed reset cannot block the
		// first draw.
		isOnDrawProc = false;
		fragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView));
		if ( checkMapState() ) {
			try {
				// Makes startEngine schedule one automatic nearest-shelter route on this resume.
				firstDraw = true;
				startEngine(ZOOM_NORMAL);
			} catch (Exception exp) {

			}
		}
	}



    /**
     * Builds one marker per shelter in shelters, clusters them on the map, then re-adds stored
     * routes. The caller must have set mMap and shelters first.
     */
    void startEngine(float zoom) throws ExecutionException, InterruptedException {
		markers = new ArrayList<MarkerOptions>(0);
        // construct points
        for(ShelterItem shelter : shelters) {

			int pictureID = R.drawable.poi;
            LatLng latLng = null;
            // A latitude of exactly 0 leaves latLng null.
            if (shelter.getLat() != 0) {
                latLng = new LatLng(shelter.getLat(), shelter.getLng());
            }




			// The first matching keyword check wins, so an item matching both the metro and
			// bombsafe checks gets the metro icon.
			if(shelter.getAddress().contains("Метро") || shelter.getAdditional().contains("Метро")) {
				pictureID = R.drawable.metro;
			}else if(shelter.getAdditional().contains("Бомбосховище")) {
				pictureID = R.drawable.bombsafe;
			}else if(shelter.getDescription().startsWith("Підземний перехід")){
				pictureID = R.drawable.perehid;
			}else if(shelter.getAdditional().contains("паркінг") || shelter.getDescription().contains("паркінг")) {
				pictureID = R.drawable.parking;
			}else if(shelter.getAdditional().contains("Підвальне") || shelter.getDescription().contains("Підвальне")){
				pictureID = R.drawable.podval;
			}

			// The title is the additional text when longer than 5 characters, otherwise a
			// non-empty address, otherwise "xx".
			markers.add(new MarkerOptions().position(latLng)
					.title( ( (shelter.getAdditional()!=null && shelter.getAdditional().length() > 5) ? shelter.getAdditional() :
                            (shelter.getAddress()!=null && !shelter.getAddress().equals("")) ? shelter.getAddress() : "xx")  )
                    .snippet(shelter.getDescription())
                    .icon(BitmapDescriptorFactory.fromResource(pictureID)));
		}

		// The clustering value shrinks as zoom grows. Zoom 9 gives 200 - 90 = 110 and zoom 13.5
		// gives 200 - 135 = 65. The cast truncates, so zoom 9.95 gives 200 - 99 = 101.
		int gridPx = 200 - (int) (10 * zoom);
		ClusterManager.clusterMarkers(mMap, markers, gridPx);

		// Only the first draw after onResume schedules navigateNearestShelter(0) one second later,
		// routing to the nearest shelter of any type.
		if (firstDraw) {
			try {
				firstDraw = false;

				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						navigateNearestShelter(0);
					}
				};
				handler.postDelayed(r, 1000);
			} catch (Exception exp) {

			}
		}

		// Returning true consumes the tap, so the map shows the info window without its default
		// camera move.
		mMap.setOnMarkerClickListener( new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.showInfoWindow(); return true;
			}
		});

		if (nearestShelter!=null)
			mMap.addPolyline(nearestShelter);

		if (nearestBombShelter!=null)
			mMap.addPolyline(nearestBombShelter);
    }
	
	/**
	 * Builds a hidden marker from a resource image rotated 180 degrees and stores it in
	 * additionalMarkers; it is not added to the map here.
	 */
	protected final void createImageMarker(String key,int resource, LatLng ll, Criteria crit){
		MarkerMutator customMarker = new MarkerMutator(this);
		customMarker.setRotation(180);
		customMarker.setContentRotation(180);		
		MarkerOptions markerOptions = new MarkerOptions()
		.icon(BitmapDescriptorFactory.fromBitmap(customMarker.makeIcon("",resource)))
		.position(ll)
		.anchor(customMarker.getAnchorU(), customMarker.getAnchorV());		
		markerOptions.visible(false);
		if (markerOptions != null)
			additionalMarkers.put("marker"+key,markerOptions);
	}
	

	

	@Override
	public void deactivate() {
		mListener = null;		
	}


	@Override
	public void onLocationChanged(Location lLocation) {
		if(mListener!=null)
			mListener.onLocationChanged(lLocation);
	}


	@Override
	protected void onPause() {		
		// Stops all location updates for this listener while paused; onResume requests them again
		// through checkMapState.
		if(lManager!=null)
			lManager.removeUpdates(this);
		Bundle bundle = new Bundle();
		getIntent().putExtras(bundle);
		super.onPause();
	}

	@Override
	public void onProviderDisabled(String provider) {		
		// removeUpdates drops this listener from every provider, not just the one that was
		// disabled.
		if(lManager!=null)
			lManager.removeUpdates(this);		
	}


	@Override
	public void onProviderEnabled(String provider) {
		// Requests updates again only from the provider that came back.
		if(lManager!=null)
			lManager.requestLocationUpdates(provider, LOCATION_REFRESH_TIME, LOCATION_REFRESH_METRES, this);
		
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	private void showGPSDisabledAlertToUser(){
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    alertDialogBuilder.setMessage(getString(R.string.gps_is_disabled))
	    .setCancelable(false)
	    .setPositiveButton(getString(R.string.goto_gps_setup),
	            new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int id){
	            Intent callGPSSettingIntent = new Intent(
	                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            startActivity(callGPSSettingIntent);
	        }
	    });
	    alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
	            new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int id){
	            dialog.cancel();
	        }
	    });
	    AlertDialog alert = alertDialogBuilder.create();
	    alert.show();
	}
	
	

	  /**
	   * True when an active network exists and is connected or connecting; this only decides
	   * between routing and a straight line.
	   */
	  public boolean isOnline() {
	    ConnectivityManager cm = 
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	      return true;
	    }
	    return false;
	  }


	@Override
	public void onBackPressed() {		
		super.onBackPressed();
	}
	
	
	 
	@Override
	protected void onUserLeaveHint() {
		// Leaving the app with the home key finishes the activity, so returning starts a fresh
		// one.
		finish();
		super.onUserLeaveHint();
	}



	/**
	 * Draws a finished route: shows its distance, builds a polyline through all its points, stores
	 * it as the latest route for its type, and fits the camera to it. A null result or null point
	 * list only shows the no-routes message.
	 */
	public synchronized void handleResult(final MapRouteResult result) {
		if (result != null && result.getPoints()!=null) {

			// The distance is divided by 1000 and rounded to three decimals with HALF_EVEN for
			// display in km.
			Toast.makeText(this,	
					String.format("%s %s : %s km",getString(R.string.map_distance_from),result.getName(),
							 			    new BigDecimal(result.getDistance()/1000).setScale(3,RoundingMode.HALF_EVEN).doubleValue())
					
					, Toast.LENGTH_SHORT).show();

			PolylineOptions rectLine = new PolylineOptions().width(DRAW_LINES_WIDTH).color(result.getColor()).geodesic(true);
			LatLngBounds.Builder llB = LatLngBounds.builder();
			for (int i = 0; i < result.getPoints().size(); i++) {
				rectLine.add(result.getPoints().get(i));
				llB.include(result.getPoints().get(i));
			}

			// A point number of 0 is turned into 1 on the result object.
			if (result.getPoiNumber() == 0) {
				result.setPoiNumber(1);
			}

			if (result.getShelterType() < 2) {
				nearestShelter = rectLine;
			} else if (result.getShelterType() == 2) {
				nearestBombShelter = rectLine;
			}



			mMap.addPolyline(rectLine);

			mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(llB.build(),MAP_PADDING_AFTER_DRAW));

		}else Toast.makeText(this, getString(R.string.map_no_routes), Toast.LENGTH_SHORT).show(); 		
	}
	 
	
	/**
	 * Returns the position of the closest shelter matching the type, or null when there is no last
	 * known location or nothing matches.
	 */
	public LatLng findNearestLatLngPOI(Criteria crit,int shelter_type){
		LatLng result = null;
		Location loc = lManager.getLastKnownLocation(lManager.getBestProvider(crit, true));
		if(loc!=null){
			// Starting value larger than any distance on Earth in metres, so the first matching
			// shelter always replaces it.
			float temp_distance = 99999999f;
			 for(ShelterItem si : allShelters){

				 if(shelter_type == 0 || (shelter_type == 1 && !si.getAdditional().contains("Бомбосховище")) || (shelter_type == 2 && si.getAdditional().contains("Бомбосховище"))) {
					 // Radius in miles gives a haversine distance in miles, which is converted to
					 // metres below; for example c = 0.001 gives 3.95875 miles, about 6370 m.
					 double earthRadius = 3958.75;
					 double dLat = Math.toRadians(si.getLat() - loc.getLatitude());
					 double dLng = Math.toRadians(si.getLng() - loc.getLongitude());
					 double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
							 + Math.cos(Math.toRadians(loc.getLatitude())) * Math.cos(Math.toRadians(si.getLat()))
							 * Math.sin(dLng / 2) * Math.sin(dLng / 2);
					 double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
					 double dist = earthRadius * c;
					 int meterConversion = 1609;


					 // Strict comparison keeps the earlier shelter when two are equally far.
					 if (temp_distance > (float) (meterConversion * dist)) {
						 temp_distance = (float) (meterConversion * dist);
						 result = new LatLng(si.getLat(), si.getLng());
					 }
				 }
				}
		}
		else	Toast.makeText(this, getString(R.string.map_no_routes), Toast.LENGTH_SHORT).show();
		return result;
	}


	@Override
	public void onCameraChange(CameraPosition position) {
		// The flag is cleared by a one-second delayed task instead of right away, so camera events
		// within that second are dropped.
		if(!isOnDrawProc) {
			if(position.zoom >= ZOOM_NORMAL && !isOnDrawProc) {

				isOnDrawProc = true;

				try {
					VisibleRegion region = mMap.getProjection().getVisibleRegion();
					// Replaces shelters with only the items in the visible bounds, southwest
					// corner first, then northeast.
					shelters = kbsService.getShelterItemsByLocation(
							Locale.getDefault().getLanguage(),
							position.zoom < ZOOM_DETAILED,
							region.latLngBounds.southwest.latitude,
							region.latLngBounds.southwest.longitude,
							region.latLngBounds.northeast.latitude,
							region.latLngBounds.northeast.longitude);
					startEngine(position.zoom);

				} catch (Exception exp) {

				} finally {
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							isOnDrawProc = false;
						}
					};
					handler.postDelayed(r, 1000);

				}
			}
			else {
				try{
						if(LAST_ZOOM != position.zoom) {
							// Below ZOOM_NORMAL the default list is reloaded and redrawn, but only
							// when the zoom differs from the previous event.
							shelters = kbsService.getShelterItems(Locale.getDefault().getLanguage());
							startEngine(position.zoom);
						}
				}catch(Exception exp){

				} finally {
					Handler handler = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							isOnDrawProc = false;
						}
					};
					handler.postDelayed(r, 1000);

				}

			}

		// Updated only for events that passed the isOnDrawProc check, so dropped events do not
		// count as the previous zoom.
		LAST_ZOOM = position.zoom;

		}
	}
}
