// Stand-in for the map SDK's BaiduMap (com.baidu.mapapi.map). No map is rendered: it keeps what it is
// given (the overlays, the location, the centre) for MapView to show as text and for a reader to get.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView view;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MyLocationData locationData;
	private LatLng center;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationData(MyLocationData data) {
		this.locationData = data;
		view.postInvalidate();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.postInvalidate();
	}

	/**
	 * No animation happens in this stub, unlike the SDK: the target is only kept as the centre
	 * that getMapCenter returns.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		this.center = update.getTarget();
		view.postInvalidate();
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	/** The position of the last marker added, or null. */
	public LatLng getLastMarkerPosition() {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof MarkerOptions) {
				return ((MarkerOptions) overlays.get(i)).getPosition();
			}
		}
		return null;
	}

	public MyLocationData getMyLocationData() {
		return locationData;
	}

	public LatLng getMapCenter() {
		return center;
	}
}
