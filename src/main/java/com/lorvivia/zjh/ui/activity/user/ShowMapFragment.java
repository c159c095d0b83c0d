/*
 * Shows one given position on an AMap map with a marker titled by its address, along with the
 * device's own position. newInstance stores the coordinates and address in the argument bundle,
 * onCreate reads them back, and onCreateView places the marker and centres the camera there at
 * zoom 18. Registering this fragment as the map's location source makes the map call activate,
 * which requests network fixes; onLocationChanged then draws an animated marker and follows later
 * fixes.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lorvivia.zjh.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass showing a marked position on the map.
 * Use the {@link ShowMapFragment#newInstance} factory method to create an
 * instance of this fragment.
 * 
 */
public class ShowMapFragment extends Fragment implements LocationSource,
		AMapLocationListener {
	private MapView mapView;
	private AMap aMap;
	private Marker locationMarker;

	private LocationManagerProxy locationManager;

	private double latitude;
	private double longitude;
	private String address;

	private static final String ARG_LATITUDE = "extra_latitude";
	private static final String ARG_LONGITUDE = "extra_longitude";
	private static final String ARG_ADDRESS = "extra_address";

	/**
	 * The marker's title is the address read from the arguments.
	 */
	private void addMarker(LatLng latLng) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.map_center_tag));
		markerOptions.title(address);
		aMap.addMarker(markerOptions);
	}

	/**
	 * Missing keys fall back to 39.54 and 116.23, and a missing address stays null; with no bundle
	 * at all the fields keep 0.0 and null.
	 */
	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			latitude = args.getDouble(ARG_LATITUDE, 39.54);
			longitude = args.getDouble(ARG_LONGITUDE, 116.23);
			address = args.getString(ARG_ADDRESS);
		}
	}

	/**
	 * Arguments are set before the fragment is attached, so readArguments finds them in onCreate.
	 */
	public static ShowMapFragment newInstance(double latitude,
			double longitude, String address) {
		ShowMapFragment fragment = new ShowMapFragment();
		Bundle args = new Bundle();
		args.putDouble(ARG_LATITUDE, latitude);
		args.putDouble(ARG_LONGITUDE, longitude);
		args.putString(ARG_ADDRESS, address);
		fragment.setArguments(args);
		return fragment;
	}

	public ShowMapFragment() {
	}

	private void initMap() {
		aMap.setLocationSource(this);
		UiSettings settings = aMap.getUiSettings();
		settings.setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
	}
	
	/**
	 * The manager is created lazily, so activation works again after deactivate has nulled it.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(getActivity());
		}
		locationManager.requestLocationData(
				LocationProviderProxy.AMapNetwork, -1, 10, this);
	}

	/**
	 * Leaves locationManager null; the next activate creates a new one.
	 */
	@Override
	public void deactivate() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	public void moveToLatLng(LatLng latLng) {
		if (latLng != null) {
			CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
			aMap.moveCamera(update);
		}
	}

	// 支持3-20级
	public void setZoom(float value) {
		if (value >= 3 && value <= 20) {
			CameraUpdate update = CameraUpdateFactory.zoomTo(value);
			aMap.moveCamera(update);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_show_map, container,
				false);
		mapView = (MapView) rootView.findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();

		// The location source is set before the camera work; setZoom runs first and the later pan
		// keeps that zoom.
		initMap();
		setZoom(18);
		LatLng position = new LatLng(latitude, longitude);
		addMarker(position);
		moveToLatLng(position);
		return rootView;
	}

	/**
	 * The map is destroyed with the view and locationMarker cleared, so a recreated view builds a
	 * new marker on its first fix.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mapView.onDestroy();
		locationMarker = null;
	}

	/**
	 * The first fix adds an animated marker without moving the camera, so the given position stays
	 * centred; each later fix moves the marker and pans the camera to the device.
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (loc != null) {
			if (locationMarker == null) {

				// 使用gif小人作为定位的图标
				ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
				giflist.add(BitmapDescriptorFactory
						.fromResource(R.drawable.point1));
				giflist.add(BitmapDescriptorFactory
						.fromResource(R.drawable.point2));
				giflist.add(BitmapDescriptorFactory
						.fromResource(R.drawable.point3));
				giflist.add(BitmapDescriptorFactory
						.fromResource(R.drawable.point4));
				giflist.add(BitmapDescriptorFactory
						.fromResource(R.drawable.point5));
				giflist.add(BitmapDescriptorFactory
						.fromResource(R.drawable.point6));

				MarkerOptions markerOption = new MarkerOptions();
				// Six frames shown in turn with period 50, anchored at the icon's centre.
				markerOption.anchor(0.5f, 0.5f).icons(giflist).period(50);

				markerOption.position(new LatLng(loc.getLatitude(), loc
						.getLongitude()));
				locationMarker = aMap.addMarker(markerOption);

			} else {
				LatLng position = new LatLng(loc.getLatitude(),
						loc.getLongitude());
				locationMarker.setPosition(position);
				moveToLatLng(position);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
