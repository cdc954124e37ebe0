/*
 * Covers the message list, the complaint list, the Home banner, Special articles and the online
 * service screen. Each test signs in and reaches a screen by clicks, then checks views by id.
 * Because loads are asynchronous, the checks wait with await until they hold. Icons are compared
 * through the resource id Robolectric records for a drawable. Banner fragments are counted to show
 * that switching tabs adds no duplicate.
 */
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetec.activity.MainActivity;
import com.teltetec.activity.ServiceActivity;
import com.teltetec.activity.cms.ArticleActivity;
import com.teltetec.activity.my.MessageActivity;
import com.teltetec.activity.my.TsActivity;
import com.teltetec.common.view.XListView;
import com.teltetec.fragment.TopImgFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MessageCmsTest extends AppTest {

	/**
	 * Returns the resource id that Robolectric recorded when the row's image drawable was created,
	 * so a row can be matched to msg_open or msg_noopen.
	 */
	static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}

	/** The banners the main screen holds. */
	static long banners(MainActivity main) {
		// Counts the attached TopImgFragment instances in the framework fragment manager; a count
		// above 1 would mean a tab switch stacked a second banner.
		return main.getFragmentManager().getFragments().stream().filter(f -> f instanceof TopImgFragment).count();
	}

	/** Messages by all / unread / read; opening one shows it in the dialog and it moves to read. */
	@Test
	public void messagesByStateOpenOneMarksItRead() throws Exception {
		int shipper = account("13800000001", "123456", 0);
		int owner = account("13800000002", "123456", 1);
		// One application gives two messages here: the application itself and its withdrawal.
		applications(shipper, owner, 1);
		signIn("13800000001", "123456", 0);

		MainActivity main = main(R.id.rb_my);
		main.findViewById(R.id.myMsg).performClick();
		MessageActivity msgs = next(MessageActivity.class);
		XListView list = (XListView) msgs.findViewById(R.id.dataList);
		await(() -> rows(list).size() == 2);
		assertEquals("2", text(msgs, R.id.sl));
		// newest first: the withdrawal, then the application
		assertEquals("申请已撤销", text(rows(list).get(0), R.id.title));
		assertEquals("新的申请", text(rows(list).get(1), R.id.title));

		rows(list).get(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新的申请", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("申请承运您的货源"));
		dialog.dismiss();
		// the screen reloads the list, the opened message with the read icon
		await(() -> rows(list).size() == 2 && icon(rows(list).get(1)) == R.drawable.msg_open);
		// The withdrawal in row 0 was never opened, so it keeps the unread icon.
		assertEquals(R.drawable.msg_noopen, icon(rows(list).get(0)));

		// Spinner position 1 shows unread messages, leaving only the withdrawal; position 2 shows
		// read ones, leaving only the opened application.
		select(msgs, R.id.typeSpin, 1);
		await(() -> rows(list).size() == 1 && "申请已撤销".equals(text(rows(list).get(0), R.id.title)));
		select(msgs, R.id.typeSpin, 2);
		await(() -> rows(list).size() == 1 && "新的申请".equals(text(rows(list).get(0), R.id.title)));
		// After filtering, sl counts only the rows shown.
		assertEquals("1", text(msgs, R.id.sl));
	}

	/** The signed-in user's complaints from the data file: handled, then unhandled. */
	@Test
	public void complaintsByHandledAndUnhandled() {
		account("13800000000", "123456", 0);
		signIn("13800000000", "123456", 0);
		MainActivity main = main(R.id.rb_my);
		main.findViewById(R.id.myTs).performClick();
		TsActivity ts = next(TsActivity.class);
		ListView list = list(ts, R.id.dataList);
		await(() -> rows(list).size() == 1 && "司机迟到".equals(text(rows(list).get(0), R.id.title)));
		View row = rows(list).get(0);
		// Clicking the handled complaint reveals its ycy marker and its result section, cljg_ll.
		row.performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ycy).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.cljg_ll).getVisibility());
		assertEquals("已联系车主，车主已致歉。", text(row, R.id.resultContent));

		// Position 1 of msgType lists unhandled complaints; these have no result, so cljg_ll stays
		// GONE.
		select(ts, R.id.msgType, 1);
		await(() -> rows(list).size() == 1 && "货物破损".equals(text(rows(list).get(0), R.id.title)));
		assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.cljg_ll).getVisibility());
	}

	/** The Home banner shows the ad images; the Special tab shows a page of articles, one opens with its text and read count. */
	@Test
	public void homeBannerAndSpecialArticles() {
		// Home: four banner buttons take the three ad images in turn
		MainActivity main = open(MainActivity.class);
		int[] buttons = { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4 };
		// Four buttons share three images in turn, so button 4 repeats the first colour.
		int[] colors = { 0x2e7dd7, 0xf28c28, 0x3aa655, 0x2e7dd7 };
		for (int i = 0; i < 4; i++) {
			int id = buttons[i];
			await(() -> main.findViewById(id) != null && main.findViewById(id).getBackground() instanceof BitmapDrawable);
			View b = main.findViewById(id);
			Bitmap image = ((BitmapDrawable) b.getBackground()).getBitmap();
			assertEquals(64, image.getWidth());
			// Masking with 0xffffff drops the alpha byte, so only the RGB value of pixel (1, 1) is
			// compared.
			assertEquals(colors[i], image.getPixel(1, 1) & 0xffffff);
		}

		// the Special tab
		tab(main, R.id.rb_zt);
		LinearLayout articles = (LinearLayout) main.findViewById(R.id.articles);
		// The first page of the Special tab holds five articles.
		await(() -> articles.getChildCount() == 5);
		assertEquals("平台发布新版运单跟踪功能", text(articles.getChildAt(0), R.id.title));
		assertEquals("2015-06-20", text(articles.getChildAt(0), R.id.time));
		articles.getChildAt(0).performClick();
		ArticleActivity article = next(ArticleActivity.class);
		await(() -> text(article, R.id.article_title).length() > 0);
		assertEquals("平台发布新版运单跟踪功能", text(article, R.id.article_title));
		assertEquals("2015-06-20", text(article, R.id.article_time));
		assertTrue(text(article, R.id.article_content).contains("16位运单号"));
		// The expected text keeps its two leading spaces exactly as the screen builds it.
		assertEquals("  浏览：13次", text(article, R.id.article_browses));

		// shown again, the tab shows the next page: the sixth article; Home and Special keep one banner each time
		tab(main, R.id.rb_home);
		assertEquals(1, banners(main));
		tab(main, R.id.rb_zt);
		// A banner count of 1 after each switch shows that returning to a tab reuses its banner
		// rather than adding one.
		assertEquals(1, banners(main));
		LinearLayout next = (LinearLayout) main.findViewById(R.id.articles);
		// Shown a second time, the tab loads page two, which holds only the sixth article.
		await(() -> next.getChildCount() == 1);
		assertEquals("平台服务协议", text(next.getChildAt(0), R.id.title));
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
		// The hotline button starts an ACTION_CALL intent straight away, with the number as a tel:
		// URI.
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		click(service, R.id.file);
		Intent pick = shadowOf(service).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// receiveResult sends the picked file back to the screen as if a file chooser had returned
		// RESULT_OK; the file label then shows only the file name.
		shadowOf(service).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/problem.jpg"))));
		assertEquals("problem.jpg", text(service, R.id.file));

		click(service, R.id.submit_btn);
		awaitToast("问题已经提交成功，请等待管理员回复");
		// A successful submit shows its toast and finishes the screen.
		assertTrue(service.isFinishing());
	}
}
