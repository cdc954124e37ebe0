/*
 * Checks waybill tracking end to end. A paid waybill links the shipper to the car owner. The
 * owner's simulated GPS fix is reported to the server by CarLocationService, and Home and the
 * waybill list both then open CarPositionActivity with the car's details and a map marker at that
 * fix. A second test covers wrong or unknown numbers and what closing the screen releases.
 */
package com.teltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.teltetec.activity.car.CarPositionActivity;
import com.teltetec.activity.service.CarLocationService;
import com.teltetec.activity.waybill.WayBillActivity;
import com.teltetec.common.activity.DemoApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** A car owner's phone reports where it is, and the waybill is tracked on the map by its number. */
public class TrackTest extends AppTest {

	/** The position screen shows the car, its owner and the marker at the reported place. */
	static void showsCar(CarPositionActivity position) {
		// The position loads asynchronously, so the test waits for the plate number before reading
		// the other fields.
		await(() -> text(position, R.id.car_position_cph).equals("车牌号码：豫A12345"));
		assertEquals("车主电话：" + OWNER, text(position, R.id.car_position_cz));
		assertEquals("车主姓名：用户0001", text(position, R.id.car_position_czdh));
		LatLng marker = ((MapView) position.findViewById(R.id.bmapView)).getMap().getLastMarkerPosition();
		// The marker must be at the simulated fix, 34.75 and 113.62, within 1e-9.
		assertEquals(34.75, marker.latitude, 1e-9);
		assertEquals(113.62, marker.longitude, 1e-9);
	}

	/** The signed-in car owner's location reaches the server; Home and the waybill's row track it there. */
	@Test
	public void ownersLocationIsTrackedFromHomeAndFromTheWaybill() throws Exception {
		int shipper = account(SHIPPER, PWD, 0), owner = account(OWNER, PWD, 1);
		String wbNo = waybill(shipper, owner).getString("wbNo");
		// The waybill is marked paid through the server's pay_true call with trade number T1
		// before the owner signs in.
		post("pay_true", "out_trade_no", wbNo, "trade_no", "T1");

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(34.75);
		here.setLongitude(113.62);
		here.setTime(System.currentTimeMillis());
		// Permission is granted, GPS is enabled and a fix is set in advance, so the service gets a
		// location as soon as it asks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);

		signIn(OWNER, PWD, 1);
		// Signing in as a car owner (type 1) starts CarLocationService; Robolectric records that
		// start without running the service, so the test builds and starts it itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CarLocationService.class.getName(), started.getComponent().getClassName());
		ServiceController<CarLocationService> service = Robolectric.buildService(CarLocationService.class, started).create()
				.startCommand(0, 1);
		try {
			// The server returns the latitude under the key dimension, so the test waits until
			// 34.75 appears there.
			await(() -> post("search_wb_position", "wbNo", wbNo).contains("\"dimension\":34.75"));
		} finally {
			// The service is destroyed even if the wait fails, so that it does not keep reporting
			// afterwards.
			service.destroy();
		}
		JSONObject car = new JSONObject(post("search_wb_position", "wbNo", wbNo)).getJSONObject("route").getJSONObject("car");
		assertEquals(113.62, car.getDouble("longitude"), 1e-9);

		Activity main = main(R.id.rb_home);
		type(main, R.id.ydhm, wbNo);
		click(main, R.id.searchBtn);
		CarPositionActivity fromHome = next(CarPositionActivity.class);
		assertEquals(wbNo, text(fromHome, R.id.car_position_wb_edit));
		showsCar(fromHome);

		click(main(R.id.rb_my), R.id.dshBtn);
		WayBillActivity wb = next(WayBillActivity.class);
		// The row is found by its plate number, and showPositionBtn on that row opens the same
		// position screen.
		press(row(wb, R.id.dataList, 0, "豫A12345"), R.id.showPositionBtn);
		showsCar(next(CarPositionActivity.class));
	}

	/** A number that is not 16 characters is refused with its message; an unknown one is reported. */
	@Test
	public void badNumbersAreRefused() {
		Activity main = main(R.id.rb_home);
		// This number has 15 characters, so it is rejected on the field before any request is sent
		// and no screen starts.
		type(main, R.id.ydhm, "201506010800001");
		click(main, R.id.searchBtn);
		assertEquals("运单编号必须为16位", ((EditText) main.findViewById(R.id.ydhm)).getError().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		click(main, R.id.toWlgzBtn);
		ActivityController<CarPositionActivity> screen = nextController(CarPositionActivity.class);
		CarPositionActivity position = screen.get();
		// This number has the required 16 characters but matches no waybill, so the server answers
		// that none was found and no marker is placed.
		type(position, R.id.car_position_wb_edit, "2015060108000011");
		click(position, R.id.car_position_search);
		awaitShownToast("没有查询到对应的运单，请确认运单号码是否正确");
		assertNull(((MapView) position.findViewById(R.id.bmapView)).getMap().getLastMarkerPosition());

		// closed, the screen stops its request threads and leaves the app's list of screens
		long threads = volleyThreads();
		screen.pause().stop().destroy();
		// Closing the screen must end at least five threads, as many as a default Volley queue
		// runs: one cache dispatcher and four network dispatchers.
		await(() -> volleyThreads() <= threads - 5);
		assertFalse(((DemoApplication) position.getApplication()).getStartActivitys().contains(position));
	}
}
