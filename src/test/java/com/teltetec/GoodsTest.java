/*
 * Covers a shipper's own goods: adding through the form with its validation, listing by status,
 * editing, publishing, applying for a route, withdrawing and deleting. The screens are driven
 * through clicks, typed text, list picks and the date and time dialogs. The server's
 * search_my_goods answer confirms what was stored. Controllers are kept for list screens, so that
 * a return resumes the same instance and its refreshed count can be checked.
 */
package com.teltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.teltetec.activity.MainActivity;
import com.teltetec.activity.goods.GoodsAlterActivity;
import com.teltetec.activity.goods.GoodsInfoActivity;
import com.teltetec.activity.goods.GoodsManageActivity;
import com.teltetec.activity.goods.NewGoodsActivity;
import com.teltetec.activity.search.SearchRouteActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsTest extends AppTest {

	/** Spinners tell their listener after layout, as on a device, not inside setSelection. */
	@Override
	protected boolean realSpinners() {
		return true;
	}

	/** A shipper adds goods from Home (an empty field is refused), lists them by status and edits them. */
	@Test
	public void shipperAddsListsAndEditsGoods() throws Exception {
		// Each test signs up its own phone number, so myGoods counts only this test's goods on the
		// shared server.
		int id = account("13800000001", "123456", 0);
		signIn("13800000001", "123456", 0);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.sendGoodsBtn);
		ActivityController<GoodsManageActivity> manageScreen = nextController(GoodsManageActivity.class);
		GoodsManageActivity manage = manageScreen.get();
		click(manage, R.id.goodsAddBtn);
		GoodsAlterActivity alter = next(GoodsAlterActivity.class);
		// The sender's province,city is filled in already; the receiver's is picked as the first
		// item twice, giving a comma-joined value.
		assertEquals("河南,郑州", text(alter, R.id.alte_fhss));
		type(alter, R.id.alte_fhjd, "中原路1号");
		type(alter, R.id.alte_shname, "李四");
		type(alter, R.id.alte_shphone, "13900000002");
		click(alter, R.id.alte_shss);
		pickItem(0);
		pickItem(0);
		assertTrue(text(alter, R.id.alte_shss).contains(","));
		type(alter, R.id.alte_sm, "钢材十吨");
		type(alter, R.id.alte_zzl, "10");
		type(alter, R.id.alte_ztj, "8");
		type(alter, R.id.alte_zjs, "5");
		type(alter, R.id.alte_jz, "20000");
		click(alter, R.id.alte_zwlbsj);
		// DatePickerDialog months are zero-based, so 5 shows as 06 in the field, and the seconds
		// come out as 00.
		pickTime(2030, 5, 1, 8, 30);
		assertEquals("2030-06-01 08:30:00", text(alter, R.id.alte_zwlbsj));
		// Typed directly in the same pattern that the picker writes.
		type(alter, R.id.alte_zwddsj, "2030-06-03 18:00:00");
		// the receiver's street is left empty and no type is chosen: both told, nothing sent
		click(alter, R.id.alert_submitBtn);
		// One press reports both faults: an error on the empty street field and a toast for the
		// type spinner still at position 0.
		assertNotNull(((EditText) alter.findViewById(R.id.alte_shjd)).getError());
		assertEquals("请选择货物类型", ShadowToast.getTextOfLatestToast());
		assertFalse(alter.isFinishing());
		// Nothing reached the server: the count stays 0 and the form stays open.
		assertEquals(0, myGoods(id).getInt("total"));

		type(alter, R.id.alte_shjd, "建设路9号");
		((Spinner) alter.findViewById(R.id.alte_lx)).setSelection(1);
		click(alter, R.id.alert_submitBtn);
		awaitToast("货源添加成功");
		// back on the list, it shows the new goods, loaded on the list's one request queue
		long threads = volleyThreads();
		back(manageScreen, alter);
		await(() -> "1".equals(text(manage, R.id.countText)));
		assertEquals(threads, volleyThreads());

		// the unpublished ones
		select(manage, R.id.typeSpin, list(manage, R.id.dataList), 1);
		View row = row(list(manage, R.id.dataList), 0);
		assertTrue(screen(manage).contains("钢材十吨"));
		assertEquals("发布", text(row, R.id.goods_fb));
		// none published yet
		select(manage, R.id.typeSpin, list(manage, R.id.dataList), 2);
		assertEquals("0", text(manage, R.id.countText));

		select(manage, R.id.typeSpin, list(manage, R.id.dataList), 0);
		row(list(manage, R.id.dataList), 0).findViewById(R.id.edit_btn).performClick();
		GoodsAlterActivity edit = next(GoodsAlterActivity.class);
		assertEquals("钢材十吨", text(edit, R.id.alte_sm));
		assertEquals("2030-06-01 08:30:00", text(edit, R.id.alte_zwlbsj));
		// The stored variety is 0 while the spinner shows 1, so the form maps position 1 to
		// variety 0 on saving and back again on loading.
		assertEquals(1, ((Spinner) edit.findViewById(R.id.alte_lx)).getSelectedItemPosition());
		type(edit, R.id.alte_sm, "钢材十二吨");
		click(edit, R.id.alert_submitBtn);
		awaitToast("货源修改成功");
		back(manageScreen, edit);
		// The new text is found only if the manage screen reloads when it resumes after back.
		row(manage, R.id.dataList, 0, "钢材十二吨");
		JSONObject goods = myGoods(id).getJSONArray("rows").getJSONObject(0);
		assertEquals("钢材十二吨", goods.getString("explains"));
		assertEquals(0, goods.getInt("variety"));
		assertEquals(1, myGoods(id).getInt("total"));
	}

	/**
	 * A shipper publishes goods from their row, the newest goods list shows them, then from the
	 * My tab's published list applies with them for a route its search finds, opens the detail and withdraws
	 * them, and deletes them from the detail.
	 */
	@Test
	public void shipperPublishesWithdrawsAndDeletesGoods() throws Exception {
		int id = account("13800000003", "123456", 0);
		// Created straight through the server with variety 3; the detail screen later shows that
		// variety by name.
		int goods = id(post("add_goods", "userId", id + "", "goods.froms", FROM, "goods.tos", TO,
				"goods.fromStreet", "中原路1号", "goods.tosStreet", "解放路2号", "goods.sendName", "张三",
				"goods.sendPhone", "13800000003", "goods.receiveName", "李四", "goods.receivePhone",
				"13900000004", "goods.explains", "家电二十台", "goods.variety", "3", "goods.packages", "20",
				"goods.totalWeight", "1.5", "goods.totalVolume", "6", "goods.goodsValue", "30000",
				"goods.isNotCollection", "0", "lhTime", "2030-06-01 08:00:00", "ddTime", "2030-06-02 08:00:00"));
		int owner = account(OWNER, PWD, 1), route = route(owner);
		signIn("13800000003", "123456", 0);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.sendGoodsBtn);
		GoodsManageActivity manage = next(GoodsManageActivity.class);
		await(() -> list(manage, R.id.dataList).getAdapter() != null);
		// Row 0's publish button publishes at once, with no dialog, and reports by toast.
		row(list(manage, R.id.dataList), 0).findViewById(R.id.goods_fb).performClick();
		awaitToast("货源发布成功");

		click(main, R.id.newGoods);
		NewGoodsActivity newest = next(NewGoodsActivity.class);
		await(() -> list(newest, R.id.dataList).getAdapter() != null);
		row(list(newest, R.id.dataList), 0);
		assertTrue(screen(newest).contains("家电二十台"));

		tab(main, R.id.rb_my);
		click(main, R.id.myFb);
		// The My tab's published list is also a GoodsManageActivity; its controller is kept for
		// the return from the detail.
		ActivityController<GoodsManageActivity> publishedScreen = nextController(GoodsManageActivity.class);
		GoodsManageActivity published = publishedScreen.get();
		await(() -> list(published, R.id.dataList).getAdapter() != null);
		View row = row(list(published, R.id.dataList), 0);
		assertEquals("取消发布", text(row, R.id.goods_fb));
		// its search icon finds the car owner's route for those places; 申请 applies for it with these goods
		row.findViewById(R.id.edit_btn).performClick();
		ActivityController<SearchRouteActivity> searchScreen = nextController(SearchRouteActivity.class);
		press(row(searchScreen.get(), R.id.dateList, 0, "豫A12345"), R.id.sq_btn);
		awaitShownToast("申请成功，系统已经通知到对方");
		// The application links exactly these goods and this route, and the car owner gets the
		// notice among his messages.
		JSONObject apply = new JSONObject(post("search_my_sq", "userId", id + "")).getJSONArray("rows").getJSONObject(0);
		assertEquals(goods, apply.getJSONObject("goods").getInt("id"));
		assertEquals(route, apply.getJSONObject("route").getInt("id"));
		assertTrue(post("search_msg", "userId", owner + "").contains("申请使用您的路线"));
		// After pause and resume, the search screen's row 0 shows the applied label.
		searchScreen.pause().resume();
		row(searchScreen.get(), R.id.dateList, 0, "已申请");
		// row is the published list's row held from before; its detail button still works after
		// another screen came between.
		row.findViewById(R.id.goods_xx).performClick();
		GoodsInfoActivity info = next(GoodsInfoActivity.class);
		assertEquals("河南,郑州 - 北京,北京", text(info, R.id.info_lx));
		assertTrue(text(info, R.id.info_hwlx).endsWith("易碎物品"));
		assertTrue(text(info, R.id.info_shr).endsWith("李四"));
		// The published goods' detail hides delete and offers withdrawal; the unpublished detail
		// below hides withdrawal instead.
		assertEquals(View.GONE, info.findViewById(R.id.good_info_scBtn).getVisibility());
		click(info, R.id.good_info_qxfbBtn);
		awaitToast("货源已撤回");
		// back on the published list, the goods are gone from it
		back(publishedScreen, info);
		// The count drops to 0 after the return, so the published list reloads on resume.
		await(() -> "0".equals(text(published, R.id.countText)));

		select(published, R.id.typeSpin, list(published, R.id.dataList), 1);
		row(list(published, R.id.dataList), 0).findViewById(R.id.goods_xx).performClick();
		GoodsInfoActivity unpublished = next(GoodsInfoActivity.class);
		assertEquals(View.GONE, unpublished.findViewById(R.id.good_info_qxfbBtn).getVisibility());
		click(unpublished, R.id.good_info_scBtn);
		awaitToast("删除成功");
		// Deleting from the detail closes it and removes the goods on the server.
		assertTrue(unpublished.isFinishing());
		assertEquals(0, myGoods(id).getInt("total"));
	}

	private static JSONObject myGoods(int userId) throws Exception {
		// Used only outside await lambdas, so the checked exception is simply declared.
		return new JSONObject(post("search_my_goods", "userId", userId + ""));
	}

	/** Sets the date, then the time, in the pickers the app shows. */
	static void pickTime(int year, int month, int day, int hour, int minute) {
		// Expects the date dialog to be the latest one shown, right after the time field was
		// tapped.
		DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dd.updateDate(year, month, day);
		dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the date callback, after which the latest dialog is the time
		// picker read next.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
		td.updateTime(hour, minute);
		td.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second idle lets the time callback write the field before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
