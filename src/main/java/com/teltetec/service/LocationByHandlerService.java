/*
 * Finds the phone's position and reports it to the caller, and uploads a car's position to the
 * server, always answering through the caller's Handler. startLocation prefers the cached GPS fix,
 * then the cached network fix, and only when both are missing asks the network provider for one
 * update; every path ends in sendLocation, which posts a WHAT_LOCATION message whose obj holds
 * longitude, latitude and user id, or is null. updateCarLocationInfo is independent: it queues a
 * Volley form POST and relays the reply text as WHAT_UPLOCATION.
 */
package com.teltetec.service;

import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.activity.service.CarLocationService;
import com.teltetec.common.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机位置并上传（车主）
 */
public class LocationByHandlerService {
	/**
	 * Supplies both the location system service and the string resources that make up the upload
	 * URL.
	 */
	private Service service;
	/**
	 * Receives every result of this class; receivers tell them apart by msg.what.
	 */
	private Handler handler;
	private RequestQueue queue;
	private LocationManager locationManager;

	public LocationByHandlerService(Service service, Handler handler, RequestQueue queue) {
		this.service = service;
		this.handler = handler;
		this.queue = queue;
		locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 定位，结果以 WHAT_LOCATION 和 {jd, wd, userId} 发给handler
	 */
	public void startLocation() {
		Location location = null;
		try {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location == null) {
				// 没有已知位置时等待一次定位
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
					public void onLocationChanged(Location location) {
						sendLocation(location);
					}
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}
					public void onProviderEnabled(String provider) {
					}
					public void onProviderDisabled(String provider) {
						sendLocation(null);
					}
				}, null);
				// Returning leaves the reply to the listener; falling through would send a second
				// message at once.
				return;
			}
		} catch (Exception e) {
			// 没有定位权限或provider时，以null回复
			e.printStackTrace();
		}
		// After an exception, location holds whatever the lookups found before it was thrown,
		// often null.
		sendLocation(location);
	}

	private void sendLocation(Location location) {
		// A null obj means no position; if a put throws, the partly filled jo is still sent.
		JSONObject jo = null;
		if (location != null) {
			try {
				jo = new JSONObject();
				// jd is longitude and wd latitude, the same keys updateCarLocationInfo posts.
				jo.put("jd", location.getLongitude());
				jo.put("wd", location.getLatitude());
				// With no signed-in user the key is left out, so receivers must not require it.
				if (BaseActivity.user != null) {
					jo.put("userId", BaseActivity.user.getId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Message msg = handler.obtainMessage();
		msg.what = CarLocationService.WHAT_LOCATION;
		msg.obj = jo;
		handler.sendMessage(msg);
	}

	/**
	 * 上传车辆位置
	 */
	public void updateCarLocationInfo(int userId, double jd, double wd) {
		String url = service.getString(R.string.config_zdwlpt_base_url) + service.getString(R.string.url_up_location);
		final Map<String, String> params = new HashMap<String, String>();
		// Numbers go as plain decimal text, e.g. userId 12 becomes "12".
		params.put("userId", userId + "");
		params.put("jd", jd + "");
		params.put("wd", wd + "");
		StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			public void onResponse(String response) {
				Log.e("location", response);
				Message msg = handler.obtainMessage();
				msg.what = CarLocationService.WHAT_UPLOCATION;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
			// A failed request posts no message, so the handler hears only about successes.
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		queue.add(sr);
	}
}
