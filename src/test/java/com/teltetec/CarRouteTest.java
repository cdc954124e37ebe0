/*
 * Drives the car and route screens end to end under Robolectric. Each test creates accounts and
 * data through post calls, signs in, and walks the activities by clicks and typed text. It then
 * checks both the screens and the server's JSON. Gallery answers the car form's image pick from a
 * content provider registered under the media authority, so the form reads a real PNG file. Each
 * test uses its own phone number and reads back only its own user's cars or routes, so tests
 * sharing the server do not see each other's data.
 */
package com.teltetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import com.teltetec.activity.MainActivity;
import com.teltetec.activity.car.CarAlterActivity;
import com.teltetec.activity.car.CarInfoActivity;
import com.teltetec.activity.car.CarManageActivity;
import com.teltetec.activity.car.NewCarsActivity;
import com.teltetec.activity.route.RouteAlterActivity;
import com.teltetec.activity.route.RouteInfoActivity;
import com.teltetec.activity.route.RouteManageActivity;
import com.teltetec.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CarRouteTest extends AppTest {

	/** Spinners tell their listener after layout, as on a device, not inside setSelection. */
	@Override
	protected boolean realSpinners() {
		return true;
	}

	/** The gallery's side of an image pick: a content uri whose _data column is the file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is created and read on every query and open; a query
		 * made before it is set throws NullPointerException on getPath.
		 */
		static File image;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// One row with a single _data column, whatever the uri, projection or selection, so a
			// reader that asks for the file path gets the temp PNG.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { image.getPath() });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Serves the same file read-only, for readers that open the uri as a stream instead of
			// resolving the _data path.
			return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// A fixed type that matches the PNG the test writes.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The pick never writes, so insert returns null and delete and update report zero
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * A car owner adds a car with a photo from Home (multipart upload), sees it in the list and its
	 * detail, and the newest cars list shows it.
	 */
	@Test
	public void carOwnerAddsCarWithPhoto() throws Exception {
		// Car owners here pass 1 as the third argument to account, while the shipper accounts pass
		// 0.
		int id = account("13800000011", "123456", 1);
		signIn("13800000011", "123456", 1);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.sendGoodsBtn);
		CarManageActivity manage = next(CarManageActivity.class);
		// The add button's visibility is checked only after the list has an adapter, that is after
		// the list has loaded.
		await(() -> list(manage, R.id.car_datalist).getAdapter() != null);
		// With no car yet the add button is VISIBLE; once the owner has a car it is INVISIBLE, as
		// checked further down.
		assertEquals(View.VISIBLE, manage.findViewById(R.id.car_add).getVisibility());
		click(manage, R.id.car_add);
		CarAlterActivity alter = next(CarAlterActivity.class);

		click(alter, R.id.car_cpz);
		// Tapping the photo field starts an activity for result rather than a screen of the app,
		// so the intent is read from the shadow and answered by hand.
		Intent pick = shadowOf(alter).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real 40×30 PNG on disk, so that the later byte-for-byte check compares actual encoded
		// bytes with what the server serves.
		File image = File.createTempFile("car", ".png");
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(image)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.image = image;
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		Robolectric.buildContentProvider(Gallery.class).create(info);
		// The provider is registered first, so that the uri in this result resolves whenever the
		// activity reads it.
		shadowOf(alter).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		type(alter, R.id.car_number, "豫A12345");
		type(alter, R.id.car_gmsj, "2014-05-01");
		type(alter, R.id.car_year, "3");
		((Spinner) alter.findViewById(R.id.car_type)).setSelection(2);
		type(alter, R.id.car_rj, "30");
		type(alter, R.id.car_zz, "10");
		click(alter, R.id.car_submit);
		// Submission goes out in the background, so the test polls this user's car list on the
		// server until the one car appears.
		await(() -> cars(id).optInt("total") == 1);
		JSONObject car = cars(id).getJSONArray("rows").getJSONObject(0);
		// Spinner position 2 is stored as carType 2. The driver phone equals the signed-in
		// account's number, although the form was never given one.
		assertEquals(2, car.getInt("carType"));
		assertEquals("13800000011", car.getString("driverPhone"));
		// the photo arrives byte for byte and the server serves it
		try (java.io.InputStream in = new java.net.URL(StubServer.BASE + car.getString("image")).openStream()) {
			// image holds a path relative to StubServer.BASE; the downloaded bytes must equal the
			// file written above.
			assertArrayEquals(java.nio.file.Files.readAllBytes(image.toPath()), in.readAllBytes());
		}

		// main is still alive behind the earlier screens, so clicking it again opens a fresh
		// CarManageActivity that loads the list, which now holds one car.
		click(main, R.id.sendGoodsBtn);
		CarManageActivity again = next(CarManageActivity.class);
		await(() -> list(again, R.id.car_datalist).getAdapter() != null);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.car_add).getVisibility());
		View row = row(list(again, R.id.car_datalist), 0);
		// Row 0 is the only car; its type label comes from carType 2, and the detail screen must
		// show the same name.
		assertEquals("车辆类型：高栏车", text(row, R.id.lx));
		row.findViewById(R.id.xx).performClick();
		CarInfoActivity detail = next(CarInfoActivity.class);
		String shown = screen(detail);
		assertTrue(shown, shown.contains("豫A12345") && shown.contains("高栏车") && shown.contains("2014-05-01"));

		click(main, R.id.newCars);
		NewCarsActivity newest = next(NewCarsActivity.class);
		await(() -> list(newest, R.id.car_datalist).getAdapter() != null);
		// Row 0 is requested before screen is read, so that the first row has been built when its
		// text is collected.
		row(list(newest, R.id.car_datalist), 0);
		assertTrue(screen(newest).contains("豫A12345"));
	}

	/** A car submitted before any photo is picked is added without one. */
	@Test
	public void carWithoutPhoto() throws Exception {
		int id = account("13800000013", "123456", 1);
		signIn("13800000013", "123456", 1);
		// Opened directly rather than from Home, since only the submit path matters here; car_type
		// is left at its default position.
		CarAlterActivity alter = open(CarAlterActivity.class);
		type(alter, R.id.car_number, "豫A67890");
		type(alter, R.id.car_gmsj, "2014-05-01");
		type(alter, R.id.car_year, "3");
		type(alter, R.id.car_rj, "30");
		type(alter, R.id.car_zz, "10");
		click(alter, R.id.car_submit);
		await(() -> cars(id).optInt("total") == 1);
		// With no photo picked, the stored car has no image key at all rather than an empty one.
		assertFalse(cars(id).getJSONArray("rows").getJSONObject(0).has("image"));
	}

	/**
	 * A car owner adds a route from the My tab, edits it, opens its detail from the row and
	 * publishes it there, then withdraws it from the published list.
	 */
	@Test
	public void carOwnerManagesRoutes() throws Exception {
		// The car is added straight through the server, so the route form and rows can show its
		// plate, type and volume without going through the car screens.
		int id = account("13800000012", "123456", 1);
		post("add_car", "userId", id + "", "car.carNumber", "豫A54321", "car.carType", "平板车",
				"car.driverPhone", "13800000012", "car.volume", "40", "car.maxload", "20",
				"car.transHours", "5", "car.buyTime", "2013-03-09");
		signIn("13800000012", "123456", 1);
		MainActivity main = open(MainActivity.class);
		// Routes are reached from the My tab, whereas cars were reached from Home.
		tab(main, R.id.rb_my);
		click(main, R.id.myFb);
		RouteManageActivity manage = next(RouteManageActivity.class);
		await(() -> list(manage, R.id.datelist).getAdapter() != null);
		click(manage, R.id.addbtn);
		RouteAlterActivity alter = next(RouteAlterActivity.class);
		// The origin is filled in already. The destination is chosen in two picks, list item 1 and
		// then item 0, and the resulting text is kept in to for the row check.
		assertEquals("河南,郑州", text(alter, R.id.cfd));
		click(alter, R.id.mdd);
		pickItem(1);
		pickItem(0);
		String to = text(alter, R.id.mdd);
		type(alter, R.id.qhjg, "120");
		type(alter, R.id.zhjg, "200");
		type(alter, R.id.yssc, "12");
		click(alter, R.id.go);
		awaitToast("添加信息成功。");
		// A successful add closes the form; manage is still the live list screen the test returns
		// to.
		assertTrue(alter.isFinishing());

		// Each mark position lists routes in one state: the new route is found under 1, the edited
		// one under 0 and the published one under 2.
		select(manage, R.id.mark, list(manage, R.id.datelist), 1);
		View row = row(list(manage, R.id.datelist), 0);
		assertEquals("河南,郑州 - " + to, text(row, R.id.route_lx));
		row.findViewById(R.id.route_edit).performClick();
		RouteAlterActivity edit = next(RouteAlterActivity.class);
		// Prices come back as doubles, so the 200 typed earlier shows as 200.0.
		assertEquals("200.0", text(edit, R.id.zhjg));
		type(edit, R.id.zhjg, "220");
		// the second service alone, with its price
		click(edit, R.id.smlhc);
		type(edit, R.id.smlh, "30");
		click(edit, R.id.go);
		awaitToast("修改信息成功。");

		select(manage, R.id.mark, list(manage, R.id.datelist), 0);
		row = row(list(manage, R.id.datelist), 0);
		assertEquals("重货价格：220.0元", text(row, R.id.route_zhjg));
		assertEquals("车辆空间：40立方", text(row, R.id.route_clkj));
		row.findViewById(R.id.route_sc).performClick();
		RouteInfoActivity info = next(RouteInfoActivity.class);
		String shown = screen(info);
		assertTrue(shown, shown.contains("豫A54321") && shown.contains("平板车") && shown.contains("220.0元"));
		assertEquals("车辆空间：40立方", text(info, R.id.clkj));
		click(info, R.id.fb);
		awaitToast("路线发布成功");
		// the loading dialog goes with the answer
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// tapped again, it withdraws the route, and a third tap publishes it again
		click(info, R.id.fb);
		awaitToast("路线已撤回");
		click(info, R.id.fb);
		awaitToast("路线发布成功");

		// After being published a second time from the detail, the route is found under position
		// 2, where its button offers withdrawal.
		select(manage, R.id.mark, list(manage, R.id.datelist), 2);
		row = row(list(manage, R.id.datelist), 0);
		assertEquals("取消发布", text(row, R.id.route_fb));
		row.findViewById(R.id.route_fb).performClick();
		awaitToast("路线已撤回");
		// The status 0 search is made after the withdrawal, and its one row supplies the route id
		// for the waybill below.
		JSONObject routes = new JSONObject(post("search_route_fb", "userId", id + "", "status", "0"));
		assertEquals(1, routes.getInt("total"));
		// a waybill on the route charges the service's price
		int shipper = account(SHIPPER, PWD, 0);
		int route = routes.getJSONArray("rows").getJSONObject(0).getInt("id");
		// The shipper's goods come from the goods helper; the owner's sure_apply answer carries
		// the new waybill under obj.
		int apply = id(post("apply_route", "userId", shipper + "", "wayBillApply.route.id", route + "",
				"wayBillApply.goods.id", goods(shipper) + ""));
		JSONObject wb = new JSONObject(post("sure_apply", "wayBillApply.id", apply + "", "userId", id + "")).getJSONObject("obj");
		// serviceFee equals the 30 typed for the second service; the delta only absorbs double
		// rounding.
		assertEquals(30, wb.getDouble("serviceFee"), 1e-9);
	}

	private static JSONObject cars(int userId) {
		// Wraps the checked JSONException as unchecked so that the await lambdas above can call
		// this method.
		try {
			return new JSONObject(post("search_my_car", "userId", userId + ""));
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
