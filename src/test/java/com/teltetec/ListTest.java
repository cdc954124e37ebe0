/*
 * Drives the message screen through paging with simulated finger drags. The shipper gets messages
 * from 11 applications plus one that arrives during the test. The count label sl and the row
 * titles are checked after a pull-down refresh, after pull-ups at the end, and after filtering to
 * read messages, of which there are none.
 */
package com.teltetec;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.teltetec.activity.MainActivity;
import com.teltetec.activity.my.MessageActivity;

import org.json.JSONObject;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListTest extends AppTest {

	/** A finger drags the list from one height to another and lets go. */
	static void drag(ListView list, float fromY, float toY) {
		// Every event shares t as its down time, and the event times step forward from it, so the
		// list sees one continuous gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			// Five equal steps, 10 ms apart; drag(list, 50, 400) moves through y = 120, 190, 260,
			// 330 and 400.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
		}
		// The up event comes 10 ms after the last move and ends at toY, which releases the pull.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** A list (the messages) refreshes when pulled down, loads its next page at the end, and says when there is nothing. */
	@Test
	public void listRefreshesLoadsNextPageAndSaysEmpty() throws Exception {
		int shipper = account("13800000001", "123456", 0);
		int owner = account("13800000002", "123456", 1);
		applications(shipper, owner, 11);
		signIn("13800000001", "123456", 0);
		MainActivity main = main(R.id.rb_my);
		main.findViewById(R.id.myMsg).performClick();
		MessageActivity msgs = next(MessageActivity.class);
		ListView list = list(msgs, R.id.dataList);
		// sl reads 20 even though more messages exist, so the first page stops at 20 rows.
		await(() -> "20".equals(text(msgs, R.id.sl)));
		assertEquals("申请已撤销", text(rows(list).get(0), R.id.title));

		// a new application arrives; pulling the list down shows it first
		JSONObject route = new JSONObject(post("search_route_by_car", "userId", owner + ""));
		JSONObject goods = new JSONObject(post("search_my_goods", "userId", shipper + ""));
		post("apply_goods", "userId", owner + "", "wayBillApply.route.id", route.getJSONArray("rows").getJSONObject(0).getInt("id") + "",
				"wayBillApply.goods.id", goods.getJSONArray("rows").getJSONObject(0).getInt("id") + "");
		drag(list, 50, 400);
		await(() -> "新的申请".equals(text(rows(list).get(0), R.id.title)));
		// The refresh reloads only the first page, so the count stays at 20 while the new message
		// moves to the top.
		assertEquals("20", text(msgs, R.id.sl));

		// scrolled to its end and pulled up there, the list loads the rest: 23 messages, the oldest last
		for (int i = 0; i < 10 && !"23".equals(text(msgs, R.id.sl)); i++) {
			drag(list, 300, 20);
			rows(list);
		}
		await(() -> "23".equals(text(msgs, R.id.sl)));
		for (int i = 0; i < 10 && !"已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()); i++) {
			drag(list, 300, 20);
			rows(list);
		}
		awaitToast("已经是最后一页了");
		List<View> shown = rows(list);
		// The last visible position equals count - 1, so the list is scrolled fully to its end.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		assertEquals("新的申请", text(shown.get(shown.size() - 1), R.id.title));
		// Header and footer views are subtracted so that only message rows are counted.
		assertEquals(23, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// nothing read yet
		select(msgs, R.id.typeSpin, 2);
		awaitToast("没有数据");
		assertEquals(0, rows(list).size());
	}
}
