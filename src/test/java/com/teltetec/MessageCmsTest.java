package com.teltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltetec.activity.MainActivity;
import com.teltetec.activity.ServiceActivity;
import com.teltetec.activity.cms.ArticleActivity;
import com.teltetec.activity.my.MessageActivity;
import com.teltetec.activity.my.TsActivity;
import com.teltetec.common.view.XListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MessageCmsTest extends AppTest {

	/**
	 * Setup on the server: the car owner applies for the shipper's goods with his route and
	 * withdraws, rounds times; each round leaves the shipper two messages.
	 */
	static void applications(int shipper, int owner, int rounds) throws Exception {
		int goods = new JSONObject(post("add_goods", "userId", shipper + "", "goods.froms", "河南,郑州",
				"goods.tos", "北京,北京", "goods.variety", "0", "goods.totalWeight", "10")).getJSONObject("obj").getInt("id");
		post("add_car", "userId", owner + "", "car.carNumber", "豫A12345", "car.carType", "平板车");
		int route = new JSONObject(post("add_route", "userId", owner + "", "route.froms", "河南,郑州",
				"route.tos", "北京,北京")).getJSONObject("obj").getInt("id");
		for (int i = 0; i < rounds; i++) {
			int apply = new JSONObject(post("apply_goods", "userId", owner + "", "wayBillApply.route.id", route + "",
					"wayBillApply.goods.id", goods + "")).getJSONObject("obj").getInt("id");
			post("rescind_apply", "userId", owner + "", "wayBillApply.id", apply + "");
		}
	}

	/** Lets the screen draw a frame, so lists lay out their rows. */
	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The rows a list shows now (header and footer left out). */
	static List<View> rows(ListView list) {
		frame();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int pos = list.getFirstVisiblePosition() + i;
			if (pos >= list.getHeaderViewsCount() && pos < list.getCount() - list.getFooterViewsCount()) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** The title a row shows. */
	static String title(View row) {
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Picks a spinner item; the spinner tells its listener on the next layout, as on a device
	 * (Robolectric's setSelection(int) would tell it once more at once).
	 */
	static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position, false);
	}

	static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}

	/** Messages by all / unread / read; opening one shows it in the dialog and it moves to read. */
	@Test
	public void messagesByStateOpenOneMarksItRead() throws Exception {
		int shipper = account("13800000001", "123456", 0);
		int owner = account("13800000002", "123456", 1);
		applications(shipper, owner, 1);
		signIn("13800000001", "123456", 0);

		MainActivity main = tab(R.id.rb_my);
		main.findViewById(R.id.myMsg).performClick();
		MessageActivity msgs = next(MessageActivity.class);
		XListView list = (XListView) msgs.findViewById(R.id.dataList);
		await(() -> rows(list).size() == 2);
		assertEquals("2", text(msgs, R.id.sl));
		// newest first: the withdrawal, then the application
		assertEquals("申请已撤销", title(rows(list).get(0)));
		assertEquals("新的申请", title(rows(list).get(1)));

		rows(list).get(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新的申请", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("申请承运您的货源"));
		dialog.dismiss();
		// the screen reloads the list, the opened message with the read icon
		await(() -> rows(list).size() == 2 && icon(rows(list).get(1)) == R.drawable.msg_open);
		assertEquals(R.drawable.msg_noopen, icon(rows(list).get(0)));

		select(msgs, R.id.typeSpin, 1);
		await(() -> rows(list).size() == 1 && "申请已撤销".equals(title(rows(list).get(0))));
		select(msgs, R.id.typeSpin, 2);
		await(() -> rows(list).size() == 1 && "新的申请".equals(title(rows(list).get(0))));
		assertEquals("1", text(msgs, R.id.sl));
	}

	/** Opens the main screen on a tab. */
	static MainActivity tab(int id) {
		MainActivity main = open(MainActivity.class);
		((RadioButton) main.findViewById(id)).setChecked(true);
		main.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The signed-in user's complaints from the data file: handled, then unhandled. */
	@Test
	public void complaintsByHandledAndUnhandled() {
		account("13800000000", "123456", 0);
		signIn("13800000000", "123456", 0);
		MainActivity main = tab(R.id.rb_my);
		main.findViewById(R.id.myTs).performClick();
		TsActivity ts = next(TsActivity.class);
		ListView list = (ListView) ts.findViewById(R.id.dataList);
		await(() -> rows(list).size() == 1 && "司机迟到".equals(title(rows(list).get(0))));
		View row = rows(list).get(0);
		row.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ycy).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.cljg_ll).getVisibility());
		assertEquals("已联系车主，车主已致歉。", ((TextView) row.findViewById(R.id.resultContent)).getText().toString());

		select(ts, R.id.msgType, 1);
		await(() -> rows(list).size() == 1 && "货物破损".equals(title(rows(list).get(0))));
		assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.cljg_ll).getVisibility());
	}

	/** The Home banner shows the ad images; the Special tab shows a page of articles, one opens with its text and read count. */
	@Test
	public void homeBannerAndSpecialArticles() {
		// Home: four banner buttons take the three ad images in turn
		MainActivity main = open(MainActivity.class);
		int[] buttons = { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4 };
		int[] colors = { 0x2e7dd7, 0xf28c28, 0x3aa655, 0x2e7dd7 };
		for (int i = 0; i < 4; i++) {
			int id = buttons[i];
			await(() -> main.findViewById(id) != null && main.findViewById(id).getBackground() instanceof BitmapDrawable);
			View b = main.findViewById(id);
			Bitmap image = ((BitmapDrawable) b.getBackground()).getBitmap();
			assertEquals(64, image.getWidth());
			assertEquals(colors[i], image.getPixel(1, 1) & 0xffffff);
		}

		// the Special tab
		((RadioButton) main.findViewById(R.id.rb_zt)).setChecked(true);
		main.getFragmentManager().executePendingTransactions();
		LinearLayout articles = (LinearLayout) main.findViewById(R.id.articles);
		await(() -> articles.getChildCount() == 5);
		assertEquals("平台发布新版运单跟踪功能", ((TextView) articles.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("2015-06-20", ((TextView) articles.getChildAt(0).findViewById(R.id.time)).getText().toString());
		articles.getChildAt(0).performClick();
		ArticleActivity article = next(ArticleActivity.class);
		await(() -> text(article, R.id.article_title).length() > 0);
		assertEquals("平台发布新版运单跟踪功能", text(article, R.id.article_title));
		assertEquals("2015-06-20", text(article, R.id.article_time));
		assertTrue(text(article, R.id.article_content).contains("16位运单号"));
		assertEquals("  浏览：13次", text(article, R.id.article_browses));
	}

	/** Online service: pick a file, submit, the screen closes; the hotline starts a call. */
	@Test
	public void onlineServiceSubmitsAndCalls() {
		account("13800000001", "123456", 0);
		signIn("13800000001", "123456", 0);
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.toZxzx).performClick();
		ServiceActivity service = next(ServiceActivity.class);

		click(service, R.id.kfdh);
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		click(service, R.id.file);
		Intent pick = shadowOf(service).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(service).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/problem.jpg"))));
		assertEquals("problem.jpg", text(service, R.id.file));

		click(service, R.id.submit_btn);
		awaitToast("问题已经提交成功，请等待管理员回复");
		assertTrue(service.isFinishing());
	}
}
