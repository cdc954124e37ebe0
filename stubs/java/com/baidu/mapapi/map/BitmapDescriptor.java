// Stand-in for the map SDK's BitmapDescriptor (com.baidu.mapapi.map): keeps the drawable id of a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
