/*
 * Periodically requests a location fix and forwards each result as a car location update.
 * onStartCommand builds a Volley queue and a LocationByHandlerService tied to handler, then starts
 * a thread that posts WHAT_FQ every five minutes while locationFlag is set. On WHAT_FQ, handler
 * clears the flag and starts locating. On WHAT_LOCATION it sets the flag again and sends the
 * update. onDestroy ends the loop and stops the queue.
 */
package com.teltetec.activity.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.teltetec.common.activity.BaseService;
import com.teltetec.service.LocationByHandlerService;

import org.json.JSONException;
import org.json.JSONObject;

public class CarLocationService extends BaseService {

	public final static int WHAT_FQ = 101;
	public final static int WHAT_LOCATION = 102;
	public final static int WHAT_UPLOCATION = 103;

	private LocationByHandlerService locationService;

	/**
	 * The polling thread reads this on each pass; once onDestroy clears it, the loop ends after
	 * its current sleep.
	 */
	private volatile boolean running = true;

	/**
	 * Stays false from a WHAT_FQ until the next WHAT_LOCATION, so ticks in between post nothing;
	 * if no WHAT_LOCATION arrives, no further fix is requested.
	 */
	private volatile boolean locationFlag = true;

	private RequestQueue queue;

	@Override
	public IBinder onBind(Intent intent) {

		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command builds a new queue, a new location service and a new polling thread.
		queue = Volley.newRequestQueue(this);
		locationService = new LocationByHandlerService(this, handler, queue);
		// Requests a new location fix every five minutes while no request is pending
		new Thread() {
			public void run() {

				while (running) {

					try {
						if (locationFlag) {
							Message msg = handler.obtainMessage();
							msg.what = WHAT_FQ;
							handler.sendMessage(msg);
						}
						// 5*60*1000 = 300000 ms; an interrupt lands in the catch below and the
						// loop goes on.
						Thread.sleep(5*60*1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		running = false;
		queue.stop();
		super.onDestroy();
	}

	public Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_FQ:
				locationFlag = false;
				locationService.startLocation();
				break;
			case WHAT_LOCATION:
				locationFlag = true;
				double jd = 0;
				double wd = 0;
				int userId = 0;

				Log.e("msg.obj", msg.obj + "");
				JSONObject jo = (JSONObject) msg.obj;
				// The update is sent only when the result holds all three values; a null result
				// or a missing key sends nothing.
				if (jo != null) {
					try {
						jd = jo.getDouble("jd");
						wd = jo.getDouble("wd");
						userId = jo.getInt("userId");
						locationService.updateCarLocationInfo(userId, jd, wd);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case WHAT_UPLOCATION:

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
