/*
 * Exercises the dealings between a shipper and a car owner. Each test creates both accounts and
 * their goods or route through helpers, then signs in as one side. It works the search, apply,
 * application and waybill screens, and checks toasts, rows and the server's answers to post.
 * Switching sides means signing in again and reopening screens from main. Static helpers answer
 * the app's input dialogs, run a search, check the search list after an application, and check
 * that a repeated search leaves no rows or dialogs behind.
 */
package com.teltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.teltetec.activity.my.SqActivity;
import com.teltetec.activity.search.GoodsSelectActivity;
import com.teltetec.activity.search.RouteSelectActivity;
import com.teltetec.activity.search.SearchGoodsActivity;
import com.teltetec.activity.search.SearchRouteActivity;
import com.teltetec.activity.waybill.WayBillActivity;
import com.teltetec.activity.waybill.WayBillPaySelectActivity;
import com.teltetec.pay.zfb.PayDemoActivity;
import com.teltetec.stub.StubServer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search and apply both ways, applications answered, and a waybill from freight to rating. */
public class DealTest extends AppTest {

	/** Types into the shown dialog's field and presses OK. */
	static void answerDialog(int fieldId, String text) {
		// Takes the most recent dialog, so it must be called right after the press that opens it;
		// the field id is looked up inside that dialog, not in the activity.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(fieldId)).setText(text);
		// Pressing the positive button runs the app's handler just as a tap would.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Searches between two places on a search screen. */
	static void search(Activity search, String from, String to) {
		type(search, R.id.q, from);
		type(search, R.id.m, to);
		click(search, R.id.search);
	}

	/**
	 * Back on the search screen from the picker that applied, as the system goes: the searched row shows once,
	 * applied, and a pull-down reloads it with no time-out.
	 */
	static void backShowsApplied(ActivityController<? extends Activity> search, Activity picker) {
		back(search, picker);
		ListView list = list(search.get(), R.id.dateList);
		row(search.get(), R.id.dateList, 0, "已申请");
		// Header and footer views count in the adapter, so they are subtracted; a reload that
		// appended rows instead of replacing them would leave 2.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Toasts are cleared so that the time-out check below sees only toasts raised by the
		// pull-down.
		ShadowToast.reset();
		// The adapter is replaced on reload, so a new instance shows that the pull-down was
		// answered.
		Object before = list.getAdapter();
		ListTest.drag(list, 50, 400);
		await(() -> list.getAdapter() != before);
		assertFalse(ShadowToast.showedToast("数据加载超时，请检查网络"));
		row(search.get(), R.id.dateList, 0, "已申请");
	}

	/**
	 * A second search on the search screen, from 北京 to 河南, tapped twice, shows no rows: none of the first
	 * search's; both answers in, no loading dialog is left on the screen.
	 */
	static void searchAgainFindsNothing(Activity search) {
		// Both shadows are cleared so that the empty-result toast and the dialogs checked below
		// belong to this search only.
		ShadowToast.reset();
		ShadowDialog.reset();
		search(search, "北京", "河南");
		// The second click sends a second request while the first may still be out; both must
		// finish and close their dialogs.
		click(search, R.id.search);
		awaitShownToast("没有数据");
		assertEquals(0, rows(list(search, R.id.dateList)).size());
		// Keeps waiting while any dialog shown since the reset is still showing, so a loading
		// dialog left by either request fails the test.
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** A car owner finds goods between two cities, applies with his route; a repeat is refused; he withdraws it. */
	@Test
	public void carOwnerSearchesGoodsAndAppliesWithRoute() throws Exception {
		// SHIPPER passes 0 and OWNER 1 to account; one goods and one route are added so that the
		// search below has a single match.
		int shipper = account(SHIPPER, PWD, 0), owner = account(OWNER, PWD, 1);
		goods(shipper);
		route(owner);
		signIn(OWNER, PWD, 1);

		click(main(R.id.rb_home), R.id.searchGoddsBtn);
		// The controller is kept so that backShowsApplied can return to this same screen instance.
		ActivityController<SearchGoodsActivity> searchScreen = nextController(SearchGoodsActivity.class);
		SearchGoodsActivity search = searchScreen.get();
		search(search, "河南", "北京");
		// Row 0 must be the shipper's goods; its apply button opens the route picker rather than
		// applying at once.
		press(row(search, R.id.dateList, 0, "钢材"), R.id.search_goods_sqy_btn);

		RouteSelectActivity select = next(RouteSelectActivity.class);
		press(row(select, R.id.dateList, 0, "豫A12345"), R.id.sq_btn);
		awaitShownToast("申请成功，系统已经通知到对方");
		// The picker finishes itself once the application succeeds.
		assertTrue(select.isFinishing());
		// the shipper is told
		assertTrue(post("search_msg", "userId", shipper + "").contains("申请承运您的货源"));
		backShowsApplied(searchScreen, select);

		// the greyed button, pressed all the same: the server refuses a repeat
		press(row(search, R.id.dateList, 0, "钢材"), R.id.search_goods_sqy_btn);
		// The picker opens again, so the screen itself does not block a second application; the
		// refusal comes back from the server.
		RouteSelectActivity again = next(RouteSelectActivity.class);
		// Cleared so that the refusal toast awaited below cannot be matched by the earlier success
		// toast.
		ShadowToast.reset();
		press(row(again, R.id.dateList, 0, "豫A12345"), R.id.sq_btn);
		awaitShownToast("已经申请过了，耐心等待对方回应吧");
		searchAgainFindsNothing(search);

		// his own applications: withdrawn from the list of those he made
		click(main(R.id.rb_my), R.id.mySq);
		SqActivity sq = next(SqActivity.class);
		((android.widget.Spinner) sq.findViewById(R.id.msgType)).setSelection(1);
		// Spinner position 1 lists the applications he made; on such a row the accept button is
		// GONE and the other button carries the withdraw label.
		View mine = row(sq, R.id.dataList, 0, "钢材");
		assertEquals(View.GONE, mine.findViewById(R.id.js_btn).getVisibility());
		assertEquals("撤销", text(mine, R.id.jj_btn));
		press(mine, R.id.jj_btn);
		awaitShownToast("申请已撤销");
		// A total of 0 shows that the withdrawal removed the application on the server, not only
		// from the list.
		assertTrue(post("search_my_sq", "userId", owner + "").contains("\"total\":0"));
	}

	/** A shipper finds a route, applies with his goods; the car owner sees it and accepts: a waybill to pay. */
	@Test
	public void shipperAppliesForRouteAndOwnerAccepts() throws Exception {
		int shipper = account(SHIPPER, PWD, 0), owner = account(OWNER, PWD, 1);
		goods(shipper);
		route(owner);
		signIn(SHIPPER, PWD, 0);

		click(main(R.id.rb_home), R.id.searchRouteBtn);
		ActivityController<SearchRouteActivity> searchScreen = nextController(SearchRouteActivity.class);
		SearchRouteActivity search = searchScreen.get();
		search(search, "河南,郑州", "北京");
		press(row(search, R.id.dateList, 0, "豫A12345"), R.id.sq_btn);

		GoodsSelectActivity select = next(GoodsSelectActivity.class);
		// the shipper's one goods, listed once, also when a second answer would have come
		View goodsRow = row(select, R.id.carList, 0, "钢材");
		// The sleep gives a possible second load time to answer before the count is read, so a
		// duplicate would show as a count above 1.
		Thread.sleep(500);
		await(() -> true);
		assertEquals("1", text(select, R.id.carCount));
		press(goodsRow, R.id.sq_btn);
		awaitShownToast("申请成功，系统已经通知到对方");
		assertTrue(select.isFinishing());
		backShowsApplied(searchScreen, select);
		searchAgainFindsNothing(search);

		// Signing in again switches the acting side; SqActivity at its default spinner position
		// shows the application he received.
		signIn(OWNER, PWD, 1);
		click(main(R.id.rb_my), R.id.mySq);
		SqActivity sq = next(SqActivity.class);
		View received = row(sq, R.id.dataList, 0, "钢材");
		// The row joins origin and destination with " - ", each written as province,city.
		assertTrue(texts(received).contains("河南,郑州 - 北京,北京"));
		press(received, R.id.js_btn);
		awaitShownToast("已接受申请，运单已生成");

		click(main(R.id.rb_my), R.id.dfkBtn);
		WayBillActivity wb = next(WayBillActivity.class);
		// 10 t at 100 yuan a ton
		assertTrue(texts(row(wb, R.id.dataList, 0, "钢材")).contains("1000.0元"));
		// Accepting consumes the application: the owner's received list is empty once the waybill
		// exists.
		assertTrue(post("search_my_bsq", "userId", owner + "").contains("\"total\":0"));
	}

	/**
	 * The waybill to pay: the car owner changes the freight; the shipper chooses a payment method, is refused
	 * by the unpaid payment, then pays; sends the key; the car owner confirms with it (a wrong one refused);
	 * the shipper rates it and the route gets the score.
	 */
	@Test
	public void waybillFromFreightToRating() throws Exception {
		int shipper = account(SHIPPER, PWD, 0), owner = account(OWNER, PWD, 1);
		// waybill builds the whole chain through the server and returns the waybill JSON; its
		// number has 16 characters.
		JSONObject w = waybill(shipper, owner);
		String wbNo = w.getString("wbNo");
		assertEquals(16, wbNo.length());

		signIn(OWNER, PWD, 1);
		click(main(R.id.rb_my), R.id.dfkBtn);
		WayBillActivity wb = next(WayBillActivity.class);
		// Rows are found by their freight text, so after each change the next lookup uses the new
		// amount.
		press(row(wb, R.id.dataList, 0, "1000.0元"), R.id.upYfBtn);
		// a lone point is no number: refused with its message
		answerDialog(R.id.yfjg, ".");
		awaitShownToast("修改失败，请输入正确的数值");
		// After a refusal the row keeps its old freight of 1000.0, so the same row is pressed
		// again.
		press(row(wb, R.id.dataList, 0, "1000.0元"), R.id.upYfBtn);
		answerDialog(R.id.yfjg, "800");
		awaitShownToast("运费修改成功");
		row(wb, R.id.dataList, 0, "800.0元");

		signIn(SHIPPER, PWD, 0);
		click(main(R.id.rb_my), R.id.dfkBtn);
		wb = next(WayBillActivity.class);
		press(row(wb, R.id.dataList, 0, "800.0元"), R.id.zhifuBtn);
		WayBillPaySelectActivity select = next(WayBillPaySelectActivity.class);
		// The pay screen shows the freight as changed by the owner.
		assertEquals("800.0元", text(select, R.id.yfje));
		click(select, R.id.paybtn);
		// With no method chosen, the pay button only toasts and opens nothing, so the toast can be
		// read at once.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		((RadioButton) select.findViewById(R.id.zfb)).setChecked(true);
		click(select, R.id.paybtn);
		PayDemoActivity pay = next(PayDemoActivity.class);
		// The first attempt runs with PayTask's test flag off and is reported as cancelled; the
		// waybill stays in the unpaid list.
		click(pay, R.id.pay_demo_btn);
		awaitShownToast("支付失败：用户取消");
		assertTrue(post("search_wb_dfk", "userId", shipper + "").contains(wbNo));
		// The flag is static, so it is reset in finally to keep a failure here from carrying paid
		// results into later tests.
		PayTask.setPaidForTest(true);
		try {
			click(pay, R.id.pay_demo_btn);
			awaitShownToast("付款成功");
		} finally {
			PayTask.setPaidForTest(false);
		}
		assertTrue(pay.isFinishing());

		click(main(R.id.rb_my), R.id.dshBtn);
		wb = next(WayBillActivity.class);
		View toReceive = row(wb, R.id.dataList, 0, "800.0元");
		// After payment the waybill is in the dshBtn list; for the shipper its confirm button is
		// GONE and only the key can be sent.
		assertEquals(View.GONE, toReceive.findViewById(R.id.qrshBtn).getVisibility());
		press(toReceive, R.id.sendKeyBtn);
		awaitShownToast("收货密码已发送给收货人");
		// The key is read from the last SMS the server recorded, which must go to the receiver's
		// number.
		List<String> sms = StubServer.sms();
		String text = sms.get(sms.size() - 1);
		assertTrue(text, text.startsWith("SMS to 13700000001:"));
		// The regex keeps only the digits after the key label; if the label is missing, replaceAll
		// returns the whole text unchanged.
		String key = text.replaceAll(".*收货密码是 (\\d+).*", "$1");

		signIn(OWNER, PWD, 1);
		click(main(R.id.rb_my), R.id.dshBtn);
		wb = next(WayBillActivity.class);
		press(row(wb, R.id.dataList, 0, "800.0元"), R.id.qrshBtn);
		// A wrong key is six digits that differ from the real one: 111111 when the key is 000000,
		// otherwise 000000.
		answerDialog(R.id.yfjg, key.equals("000000") ? "111111" : "000000");
		awaitShownToast("收货密码错误");
		press(row(wb, R.id.dataList, 0, "800.0元"), R.id.qrshBtn);
		answerDialog(R.id.yfjg, key);
		awaitShownToast("确认收货成功");

		signIn(SHIPPER, PWD, 0);
		click(main(R.id.rb_my), R.id.dpjBtn);
		wb = next(WayBillActivity.class);
		press(row(wb, R.id.dataList, 0, "800.0元"), R.id.pjBtn);
		// Rating happens in a panel inside the waybill screen, shown by the row's button and
		// hidden again after submitting.
		assertEquals(View.VISIBLE, wb.findViewById(R.id.pingjia_dialog).getVisibility());
		((RatingBar) wb.findViewById(R.id.rating)).setRating(4);
		type(wb, R.id.pingyuEdit, "准时送达");
		click(wb, R.id.submitBtn);
		awaitShownToast("评价成功");
		assertEquals(View.GONE, wb.findViewById(R.id.pingjia_dialog).getVisibility());
		// The route found by FROM and TO carries the rating: an average of 4.0 over one deal.
		String routes = post("search_route_form_to", "route.froms", FROM, "route.tos", TO);
		assertTrue(routes, routes.contains("\"avgScore\":4.0") && routes.contains("\"deals\":1"));
		// Once rated, the waybill is gone from the shipper's search_wb_dpj list.
		assertFalse(post("search_wb_dpj", "userId", shipper + "").contains(wbNo));
	}
}
