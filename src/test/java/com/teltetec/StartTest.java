/*
 * Checks the first-run flow: the guide's four pages, skip, each main tab's fragment, the redirect
 * to sign in for a visitor, the first Back press and a second start that skips the guide. A
 * separate test checks that an exception thrown in any thread is logged under the CrashHandler
 * tag.
 */
package com.teltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.teltetec.activity.LoginActivity;
import com.teltetec.activity.MainActivity;
import com.teltetec.factory.FragmentFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	/** First run: the guide's four pages, skip, the main screen with its tabs, Back; then a second start. */
	@Test
	public void firstRunShowsGuideThenMainScreen() {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		await(welcome::isFinishing);
		StartActivity guide = next(StartActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// The pages are stepped through 1 to 3 before skipping, so skip is pressed from the last
		// page.
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
		}
		click(guide, R.id.skip_btn);
		assertTrue(guide.isFinishing());

		MainActivity main = next(MainActivity.class);
		// Fragments 0, 1 and 3 back Home, Special and Settings; index 2, My, cannot be reached
		// without signing in.
		assertTrue(FragmentFactory.fragments[0].isAdded());
		tab(main, R.id.rb_zt);
		assertTrue(FragmentFactory.fragments[1].isAdded());
		tab(main, R.id.rb_sys);
		assertTrue(FragmentFactory.fragments[3].isAdded());
		// My needs a signed-in user: a visitor is sent to sign in and the Home tab comes back
		tab(main, R.id.rb_my);
		next(LoginActivity.class);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());

		// One Back press only shows the press-again toast and leaves the app open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再返回一次退出程序", ShadowToast.getTextOfLatestToast());

		WelcomeActivity again = open(WelcomeActivity.class);
		await(again::isFinishing);
		// On the second start the guide is skipped and the main screen opens directly.
		next(MainActivity.class);
	}

	/** The application logs a crash of any thread through its CrashHandler. */
	@Test
	public void crashIsLogged() throws Exception {
		// The exception goes uncaught in a new thread named worker, so it reaches the
		// application's default handler, which must log the thread name and the throwable.
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "worker");
		t.start();
		t.join();
		assertTrue(ShadowLog.getLogsForTag("CrashHandler").stream()
				.anyMatch(l -> l.msg.contains("worker") && l.throwable.getMessage().equals("boom")));
	}
}
