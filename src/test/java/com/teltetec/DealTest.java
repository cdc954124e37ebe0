package com.teltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.teltetec.activity.MainActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search and apply both ways, applications answered, and a waybill from freight to rating. */
public class DealTest extends AppTest {

	static final String SHIPPER = "13800000001", OWNER = "13900000001", PWD = "123456";
	static final String FROM = "河南,郑州", TO = "北京,北京";

	// ===== setup straight on the server =====

	static int id(String reply) {
		try {
			return new JSONObject(reply).getJSONObject("obj").getInt("id");
		} catch (org.json.JSONException e) {
			throw new RuntimeException(reply, e);
		}
	}

	/** Published goods of the shipper: 10 t of steel, heavy, for the receiver 13700000001. */
	static int goods(int shipper) {
		int id = id(post("add_goods", "userId", shipper + "", "goods.froms", FROM, "goods.tos", TO,
				"goods.variety", "0", "goods.totalWeight", "10", "goods.totalVolume", "8", "goods.explains", "钢材",
				"goods.receiveName", "收货人", "goods.receivePhone", "13700000001", "lhTime", "2030-01-01 08:00:00"));
		post("fb_goods", "goods.id", id + "", "goods.gdStatus", "1");
		return id;
	}

	/** A car and a published route of the car owner at 100 yuan a ton. */
	static int route(int owner) {
		post("add_car", "userId", owner + "", "car.carNumber", "豫A12345", "car.driverPhone", OWNER,
				"car.carType", "厢式货车", "car.volume", "30", "car.maxload", "20");
		int id = id(post("add_route", "userId", owner + "", "route.froms", FROM, "route.tos", TO,
				"route.heavyPrice", "100", "route.lightPrice", "50", "route.transHours", "24"));
		post("fb_route", "route.id", id + "", "status", "1");
		return id;
	}

	/** An application of the car owner for the goods, accepted by the shipper: a waybill to pay; answers it. */
	static JSONObject waybill(int shipper, int owner) throws Exception {
		int g = goods(shipper), r = route(owner);
		int a = id(post("apply_goods", "wayBillApply.route.id", r + "", "wayBillApply.goods.id", g + "", "userId", owner + ""));
		return new JSONObject(post("sure_apply", "wayBillApply.id", a + "", "userId", shipper + "")).getJSONObject("obj");
	}

	// ===== screens =====

	private static MainActivity main;

	/**
	 * The main screen (one for the test, as the app has one: its tab fragments are shared) with one of
	 * its tabs chosen anew, so the tab shows the user signed in now.
	 */
	static MainActivity main(int tab) {
		if (main == null || main.getApplication() != RuntimeEnvironment.getApplication()) {
			main = open(MainActivity.class);
		}
		for (int t : new int[] { R.id.rb_home, tab }) {
			((RadioButton) main.findViewById(t)).setChecked(true);
			main.getFragmentManager().executePendingTransactions();
		}
		return main;
	}

	/** Row i of a list once it shows at least i + 1 rows whose text holds the given text. */
	static View row(Activity a, int listId, int i, String holds) {
		ListView list = (ListView) a.findViewById(listId);
		View[] row = new View[1];
		await(() -> {
			if (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount() + i) {
				return false;
			}
			row[0] = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
			return texts(row[0]).contains(holds);
		});
		return row[0];
	}

	/** All the texts of a row, those of its folded part too. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	static void press(View row, int id) {
		View b = row.findViewById(id);
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		await(() -> true);
	}

	/** Waits for a toast with the text among those shown (a reloaded list may show its own after it). */
	static void toast(String text) {
		await(() -> ShadowToast.showedToast(text));
	}

	/** Types into the shown dialog's field and presses OK. */
	static void answerDialog(int fieldId, String text) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(fieldId)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A car owner finds goods between two cities, applies with his route; a repeat is refused; he withdraws it. */
	@Test
	public void carOwnerSearchesGoodsAndAppliesWithRoute() throws Exception {
		int shipper = account(SHIPPER, PWD, 0), owner = account(OWNER, PWD, 1);
		goods(shipper);
		route(owner);
		signIn(OWNER, PWD, 1);

		click(main(R.id.rb_home), R.id.searchGoddsBtn);
		SearchGoodsActivity search = next(SearchGoodsActivity.class);
		type(search, R.id.q, "河南");
		type(search, R.id.m, "北京");
		click(search, R.id.search);
		press(row(search, R.id.dateList, 0, "钢材"), R.id.search_goods_sqy_btn);

		RouteSelectActivity select = next(RouteSelectActivity.class);
		press(row(select, R.id.dateList, 0, "豫A12345"), R.id.sq_btn);
		toast("申请成功，系统已经通知到对方");
		assertTrue(select.isFinishing());
		// the shipper is told
		assertTrue(post("search_msg", "userId", shipper + "").contains("申请承运您的货源"));

		press(row(search, R.id.dateList, 0, "钢材"), R.id.search_goods_sqy_btn);
		RouteSelectActivity again = next(RouteSelectActivity.class);
		ShadowToast.reset();
		press(row(again, R.id.dateList, 0, "豫A12345"), R.id.sq_btn);
		toast("已经申请过了，耐心等待对方回应吧");

		// his own applications: withdrawn from the list of those he made
		click(main(R.id.rb_my), R.id.mySq);
		SqActivity sq = next(SqActivity.class);
		((android.widget.Spinner) sq.findViewById(R.id.msgType)).setSelection(1);
		View mine = row(sq, R.id.dataList, 0, "钢材");
		assertEquals(View.GONE, mine.findViewById(R.id.js_btn).getVisibility());
		assertEquals("撤销", ((TextView) mine.findViewById(R.id.jj_btn)).getText().toString());
		press(mine, R.id.jj_btn);
		toast("申请已撤销");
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
		SearchRouteActivity search = next(SearchRouteActivity.class);
		type(search, R.id.q, "河南,郑州");
		type(search, R.id.m, "北京");
		click(search, R.id.search);
		press(row(search, R.id.dateList, 0, "豫A12345"), R.id.sq_btn);

		GoodsSelectActivity select = next(GoodsSelectActivity.class);
		press(row(select, R.id.carList, 0, "钢材"), R.id.sq_btn);
		toast("申请成功，系统已经通知到对方");
		assertTrue(select.isFinishing());

		signIn(OWNER, PWD, 1);
		click(main(R.id.rb_my), R.id.mySq);
		SqActivity sq = next(SqActivity.class);
		View received = row(sq, R.id.dataList, 0, "钢材");
		assertTrue(texts(received).contains("河南,郑州 - 北京,北京"));
		press(received, R.id.js_btn);
		toast("已接受申请，运单已生成");

		click(main(R.id.rb_my), R.id.dfkBtn);
		WayBillActivity wb = next(WayBillActivity.class);
		// 10 t at 100 yuan a ton
		assertTrue(texts(row(wb, R.id.dataList, 0, "钢材")).contains("1000.0元"));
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
		JSONObject w = waybill(shipper, owner);
		String wbNo = w.getString("wbNo");
		assertEquals(16, wbNo.length());

		signIn(OWNER, PWD, 1);
		click(main(R.id.rb_my), R.id.dfkBtn);
		WayBillActivity wb = next(WayBillActivity.class);
		press(row(wb, R.id.dataList, 0, "1000.0元"), R.id.upYfBtn);
		answerDialog(R.id.yfjg, "800");
		toast("运费修改成功");
		row(wb, R.id.dataList, 0, "800.0元");

		signIn(SHIPPER, PWD, 0);
		click(main(R.id.rb_my), R.id.dfkBtn);
		wb = next(WayBillActivity.class);
		press(row(wb, R.id.dataList, 0, "800.0元"), R.id.zhifuBtn);
		WayBillPaySelectActivity select = next(WayBillPaySelectActivity.class);
		assertEquals("800.0元", text(select, R.id.yfje));
		click(select, R.id.paybtn);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		((RadioButton) select.findViewById(R.id.zfb)).setChecked(true);
		click(select, R.id.paybtn);
		PayDemoActivity pay = next(PayDemoActivity.class);
		click(pay, R.id.pay_demo_btn);
		toast("支付失败：用户取消");
		assertTrue(post("search_wb_dfk", "userId", shipper + "").contains(wbNo));
		PayTask.setPaidForTest(true);
		try {
			click(pay, R.id.pay_demo_btn);
			toast("付款成功");
		} finally {
			PayTask.setPaidForTest(false);
		}
		assertTrue(pay.isFinishing());

		click(main(R.id.rb_my), R.id.dshBtn);
		wb = next(WayBillActivity.class);
		View toReceive = row(wb, R.id.dataList, 0, "800.0元");
		assertEquals(View.GONE, toReceive.findViewById(R.id.qrshBtn).getVisibility());
		press(toReceive, R.id.sendKeyBtn);
		toast("收货密码已发送给收货人");
		List<String> sms = StubServer.sms();
		String text = sms.get(sms.size() - 1);
		assertTrue(text, text.startsWith("SMS to 13700000001:"));
		String key = text.replaceAll(".*收货密码是 (\\d+).*", "$1");

		signIn(OWNER, PWD, 1);
		click(main(R.id.rb_my), R.id.dshBtn);
		wb = next(WayBillActivity.class);
		press(row(wb, R.id.dataList, 0, "800.0元"), R.id.qrshBtn);
		answerDialog(R.id.yfjg, key.equals("000000") ? "111111" : "000000");
		toast("收货密码错误");
		press(row(wb, R.id.dataList, 0, "800.0元"), R.id.qrshBtn);
		answerDialog(R.id.yfjg, key);
		toast("确认收货成功");

		signIn(SHIPPER, PWD, 0);
		click(main(R.id.rb_my), R.id.dpjBtn);
		wb = next(WayBillActivity.class);
		press(row(wb, R.id.dataList, 0, "800.0元"), R.id.pjBtn);
		assertEquals(View.VISIBLE, wb.findViewById(R.id.pingjia_dialog).getVisibility());
		((RatingBar) wb.findViewById(R.id.rating)).setRating(4);
		type(wb, R.id.pingyuEdit, "准时送达");
		click(wb, R.id.submitBtn);
		toast("评价成功");
		assertEquals(View.GONE, wb.findViewById(R.id.pingjia_dialog).getVisibility());
		String routes = post("search_route_form_to", "route.froms", FROM, "route.tos", TO);
		assertTrue(routes, routes.contains("\"avgScore\":4.0") && routes.contains("\"deals\":1"));
		assertFalse(post("search_wb_dpj", "userId", shipper + "").contains(wbNo));
	}
}
