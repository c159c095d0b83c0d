/*
 * Shows an AMap map with a marker pinned at the screen centre and, beneath it, a list whose first
 * row is the device's position and whose other rows are places found around the map centre.
 * Location fixes arrive in onLocationChanged, which moves an animated position marker and fills
 * the first row. After a fix has arrived, a camera move that follows a touch clears the list,
 * resets paging and starts a new search around the new centre. searchPois fetches results ten at a
 * time and appends them to poiList, which PoiAdapter draws with a check icon on selectedIndex.
 * takeSnapshot saves the map as a PNG and reports the checked row's coordinates and address.
 */
package com.lorvivia.zjh.ui.activity.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.AMap.OnMapScreenShotListener;
import com.amap.api.maps2d.AMap.OnMapTouchListener;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorvivia.zjh.R;
import com.lorvivia.zjh.ui.view.XListView;
import com.lorvivia.zjh.utils.AppConstants;
import com.lorvivia.zjh.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass showing the map around the current
 * location together with a list of nearby POIs. Use the
 * {@link NearbyPoiFragment#newInstance} factory method to create an instance
 * of this fragment.
 * 
 */
public class NearbyPoiFragment extends Fragment implements LocationSource,
		AMapLocationListener {
	private MapView mapView;
	private AMap aMap;
	/**
	 * Created on the first fix and moved on each later one.
	 */
	private Marker locationMarker;

	private XListView poiListView;
	private LocationManagerProxy locationManager;
	private PoiAdapter poiAdapter;
	private LayoutInflater inflater;

	/**
	 * Shared by the adapter, the search callback and takeSnapshot; once the location entry exists
	 * it is always at index 0.
	 */
	private List<PoiEntry> poiList = new ArrayList<PoiEntry>();
	/**
	 * Index into poiList of the checked row; takeSnapshot reads the same index.
	 */
	private int selectedIndex = 0;
	/**
	 * Next result page to request; reset to 0 for a new centre and advanced only after an accepted
	 * reply.
	 */
	private int pageNum = 0;
	/**
	 * Raised by every search; a reply is used only if its captured value still equals this.
	 */
	private int searchSeq = 0;
	/**
	 * Starts true so the first finished camera move after a fix triggers a search without a touch.
	 */
	private boolean mapTouched = true;
	/**
	 * Searches wait until at least one fix has arrived.
	 */
	private boolean locationReceived = false;
	/**
	 * Made once by whichever of onCameraChangeFinish or onLocationChanged runs first, then reused
	 * so later fixes update the same row in place.
	 */
	private PoiEntry myLocationEntry = null;

	/**
	 * On failure, success is false, both coordinates are 0 and the strings are null.
	 */
	public interface SnapshotCallback {
		public void onSnapshot(boolean success, double latitude,
				double longitude, String address, String filepath);
	}

	/**
	 * Styles the map's own location layer with no accuracy circle (transparent fill, zero stroke)
	 * and registers this fragment as its source, so the map calls activate and deactivate.
	 */
	private void initLocationLayer() {
		MyLocationStyle locationStyle = new MyLocationStyle();
		locationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.point5));
		locationStyle.radiusFillColor(Color.TRANSPARENT);
		locationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(locationStyle);
		aMap.setLocationSource(this);
		UiSettings settings = aMap.getUiSettings();
		settings.setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * The 1000 ms delay lets the map view be laid out so its visible rect has real bounds; the
	 * marker is then fixed to a screen pixel and stays there while the map pans. Example: rect
	 * right 1080, top 200, bottom 1000 gives x 540, y 400.
	 */
	private void addCenterMarker() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				mapView.getGlobalVisibleRect(rect);
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.map_center_tag));
				Marker marker = aMap.addMarker(markerOption);
				marker.setPositionByPixels(rect.right / 2, (rect.bottom - rect.top) / 2);
			}
		}, 1000);
	}


	/**
	 * Searches by type filter with an empty keyword, within 1000 m of position, ten items for page
	 * pageNum, asynchronously; results arrive on the listener below.
	 */
	private void searchPois(LatLng position) {
		String searchType = "050000|060000|080110|080118|090100|080000|100000|110000|190000";
		final PoiSearch.Query query = new PoiSearch.Query("", searchType);
		// Captured per call; any later call raises searchSeq, so this reply will then be ignored.
		final int seq = ++searchSeq;
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(pageNum);
		PoiSearch poiSearch = new PoiSearch(getActivity(), query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rcode) {
				// Runs for every reply, failed ones included, so the list's loading footer always
				// ends.
				poiListView.stopLoadMore();
				// Only result code 0 is handled; any other code leaves the list and pageNum
				// unchanged.
				if (rcode == 0) {
					// A reply whose query is not this call's query, or whose search has been
					// superseded by a newer one, is dropped, so results for an earlier page or
					// position cannot be appended to the current list.
					if (result != null && seq == searchSeq
							&& result.getQuery().equals(query)) {
						List<PoiItem> poiItemList = result.getPois();
						List<PoiEntry> list = new ArrayList<PoiEntry>();
						if (poiItemList != null) {
							for (PoiItem p : poiItemList) {
								PoiEntry entry = new PoiEntry();
								entry.title = p.getTitle();
								entry.address = p.getSnippet();
								entry.latitude = p.getLatLonPoint()
										.getLatitude();
								entry.longitude = p.getLatLonPoint()
										.getLongitude();
								list.add(entry);
							}
							// Appended after the existing rows, so pages accumulate in order.
							poiAdapter.addPois(list);
							poiAdapter.notifyDataSetChanged();
						}
						// A page shorter than the 10 requested, or no page, is taken as the last
						// one and load-more is switched off. onCameraChangeFinish switches it back
						// on for a new position.
						if (poiItemList == null || poiItemList.size() < 10) {
							poiListView.setPullLoadEnable(false);
						}
						// Because this only happens for an accepted reply, the next load-more asks
						// again for a page that failed.
						pageNum++;
					}
				}
			}

			@Override
			public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail,
					int rcode) {
			}
		});
		PoiSearch.SearchBound bound = new PoiSearch.SearchBound(
				new LatLonPoint(position.latitude, position.longitude), 1000);// 设置搜索区域为以该点为圆心，其周围1000米范围
		poiSearch.setBound(bound);// 设置搜索区域
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	public static NearbyPoiFragment newInstance() {
		NearbyPoiFragment fragment = new NearbyPoiFragment();
		return fragment;
	}

	public NearbyPoiFragment() {
	}

	/**
	 * Called by the map once the location layer is enabled; fixes are delivered to this fragment's
	 * onLocationChanged.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationManager.requestLocationData(
				LocationProviderProxy.AMapNetwork, -1, 10, this);
	}

	/**
	 * Leaves locationManager null after stopping updates.
	 */
	@Override
	public void deactivate() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * The inflater is used by PoiAdapter rows; the location manager must exist before onCreateView
	 * and activate use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(getActivity());
		locationManager = LocationManagerProxy.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_loc_map, container,
				false);
		poiListView = (XListView) rootView.findViewById(R.id.listview);
		poiListView.setPullRefreshEnable(false);
		poiListView.setPullLoadEnable(true);
		mapView = (MapView) rootView.findViewById(R.id.map_view);
		// The MapView must receive onCreate before getMap is called.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		poiAdapter = new PoiAdapter();
		poiListView.setAdapter(poiAdapter);
		// Gives the list half the screen height after subtracting the status bar and 100 px.
		// Example: screen 1920, status bar 60 gives (1920 - 160) / 2 = 880.
		Display display = ((WindowManager) getActivity().getSystemService(
				Activity.WINDOW_SERVICE)).getDefaultDisplay();
		int screen_height = display.getHeight();
		LayoutParams lp = poiListView.getLayoutParams();
		int statusBarHeight = AppUtils.getStatusBarHeight(getActivity())+100;
		lp.height = (screen_height - statusBarHeight) / 2;
		poiListView.setLayoutParams(lp);
		setZoom(18);
		addCenterMarker();
		initLocationLayer();

		// Load-more searches around the current camera centre with the current pageNum.
		poiListView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onLoadMore() {
				CameraPosition position = aMap.getCameraPosition();
				searchPois(position.target);
			}

			@Override
			public void onRefresh() {
				
			}
		});

		// A touch marks the map so the next finished camera move starts a new search; moves from
		// moveToLatLng alone do not.
		aMap.setOnMapTouchListener(new OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				mapTouched = true;
			}
		});
		aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				// Resets to the location row only, checks row 0, restarts paging from page 0 and
				// re-enables load-more before searching.
				if (mapTouched && locationReceived) {
					mapTouched = false;
					poiList.clear();
					if (myLocationEntry == null) {
						myLocationEntry = new PoiEntry();
					}
					poiList.add(myLocationEntry);
					poiAdapter.notifyDataSetChanged();
					pageNum = 0;
					selectedIndex = 0;
					poiListView.setPullLoadEnable(true);
					searchPois(position.target);
				}
			}
		});

		// The entry is taken from the row's holder because PoiAdapter returns no items.
		poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				PoiViewHolder holder = (PoiViewHolder) view.getTag();
				if (holder != null) {
					PoiEntry entry = holder.entry;
					if (entry != null) {
						moveToLatLng(new LatLng(entry.latitude,
								entry.longitude));
					}
				}
				// the list view has a header row, so positions are shifted by one
				selectedIndex = i-1;
				poiAdapter.notifyDataSetChanged();
			}
		});
		
		// The first request is made here without waiting for activate.
		locationManager.requestLocationData(
				LocationProviderProxy.AMapNetwork, -1, 10, this);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The map is destroyed with the fragment, not with its view.
		mapView.onDestroy();
	}

	/**
	 * The first fix adds a marker animated over six frames and centred on the point, without
	 * moving the camera; later fixes move both the marker and the camera.
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (loc != null) {
			locationReceived = true;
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

			// When the location entry does not yet exist it is put in front of any results already
			// listed, so it becomes row 0.
			if (myLocationEntry == null) {
				myLocationEntry = new PoiEntry();
				List<PoiEntry> list = new ArrayList<PoiEntry>();
				list.addAll(poiList);
				poiList.clear();
				poiList.add(myLocationEntry);
				poiList.addAll(list);
			}
			// Updated in place on every fix.
			myLocationEntry.title = getActivity()
					.getString(R.string.location);
			myLocationEntry.address = loc.getAddress();
			myLocationEntry.latitude = loc.getLatitude();
			myLocationEntry.longitude = loc.getLongitude();
			poiAdapter.notifyDataSetChanged();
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

	/**
	 * Pans only and keeps the zoom; null is ignored.
	 */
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

	/**
	 * Writes the screenshot as a PNG named after the current milliseconds into mapImagesDir,
	 * creating the directory if missing, then reports the checked row's coordinates and address.
	 */
	public void takeSnapshot(final SnapshotCallback callback) {
		aMap.getMapScreenShot(new OnMapScreenShotListener() {
			@Override
			public void onMapScreenShot(Bitmap bm) {
				if (bm == null) {
					callback.onSnapshot(false, 0, 0, null, null);
					return;
				}
				File dir = new File(AppConstants.FilePaths.mapImagesDir);
				File file = new File(dir, "map_snapshot_"
						+ System.currentTimeMillis());
				FileOutputStream fos = null;
				// Stays false unless success was reported, so any failed step below ends in one
				// failure report after the stream is closed.
				boolean delivered = false;
				try {
					if (!dir.exists()) {
						dir.mkdirs();
					}
					fos = new FileOutputStream(file, false);
					boolean b = bm.compress(Bitmap.CompressFormat.PNG, 100,
							fos);
					if (b) {
						fos.flush();
					}
					if (b && callback != null) {
						// selectedIndex indexes poiList, so the reported place is the checked row.
						PoiEntry entry = poiList.get(selectedIndex);
						if (entry != null) {
							callback.onSnapshot(true, entry.latitude,
									entry.longitude, entry.address,
									file.getAbsolutePath());
							delivered = true;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (!delivered) {
					callback.onSnapshot(false, 0, 0, null, null);
				}
			}
		});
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

	/**
	 * Reads poiList and selectedIndex from the fragment directly; callers must call
	 * notifyDataSetChanged after changing them.
	 */
	private class PoiAdapter extends BaseAdapter {
		public PoiAdapter() {
		}

		public void addPois(List<PoiEntry> list) {
			poiList.addAll(list);
		}

		@Override
		public int getCount() {
			return poiList == null ? 0 : poiList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Row views are recycled through PoiViewHolder; the check icon is shown only on the row at
		 * selectedIndex and hidden on every other row.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			PoiViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_poi, null);
				holder = new PoiViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.addressView = (TextView) view
						.findViewById(R.id.tv_address);
				holder.checkedIcon = (ImageView) view
						.findViewById(R.id.iv_checked);
				view.setTag(holder);
			} else {
				holder = (PoiViewHolder) view.getTag();
			}
			PoiEntry entry = poiList.get(i);
			// A null entry leaves a recycled row's previous text and entry in place.
			if (entry != null) {
				holder.nameView.setText(entry.title);
				holder.addressView.setText(entry.address);
				holder.entry = entry;
			}
			if (i == selectedIndex) {
				holder.checkedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkedIcon.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Also keeps the entry bound to the row so the click listener can read its coordinates.
	 */
	static class PoiViewHolder {
		public TextView nameView;
		public TextView addressView;
		public ImageView checkedIcon;
		public PoiEntry entry;
	}

	/**
	 * The location row's fields are rewritten by each fix; result rows are filled once from the
	 * search reply.
	 */
	static class PoiEntry {
		public String title;
		public String address;
		public double latitude;
		public double longitude;
	}
}
