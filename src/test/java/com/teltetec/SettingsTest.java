/*
 * Covers the Settings tab (about, sign out, exit and the update check) and the construction and GC
 * screens. An ActivityController is used where the main screen's lifecycle has to be driven by
 * hand. Pausing and resuming lets the screen pick up a sign-in, and stopping then restarting the
 * screen triggers the GC screen.
 */
package com.teltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.teltetec.activity.ConstructionActivity;
import com.teltetec.activity.GcActivity;
import com.teltetec.activity.MainActivity;
import com.teltetec.activity.sys.ZdMeActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.stub.StubServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

	/**
	 * Delivers a single ACTION_DOWN at (10, 10) straight to the activity's onTouchEvent, without
	 * passing it through any view.
	 */
	static void touch(Activity a) {
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	/** Settings: about opens and closes on a touch; sign out returns Home signed out; exit closes the main screen. */
	@Test
	public void aboutSignOutAndExit() {
		account("13800000001", "123456", 0);
		signIn("13800000001", "123456", 0);
		// The controller is kept so that lifecycle steps can be replayed on this same MainActivity
		// later.
		ActivityController<MainActivity> mc = controller(MainActivity.class);
		MainActivity main = mc.get();
		tab(main, R.id.rb_sys);

		click(main, R.id.gywm);
		ZdMeActivity about = next(ZdMeActivity.class);
		touch(about);
		assertTrue(about.isFinishing());

		click(main, R.id.logOffBtn);
		// The toast is read right away, without waiting, so the sign-out runs on the click itself.
		assertEquals("账号注销成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(BaseActivity.user);
		// Pending fragment transactions are run first, so that the switch back to Home has taken
		// effect before the Home radio button and btn_container are checked.
		main.getFragmentManager().executePendingTransactions();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_container).getVisibility());

		// signed out, Settings no longer offers sign out; exit closes the main screen
		tab(main, R.id.rb_sys);
		assertEquals(View.GONE, main.findViewById(R.id.logOffBtn).getVisibility());
		// signed in again, Settings shown again offers sign out
		signIn("13800000001", "123456", 0);
		// Signing in does not refresh the visible screen by itself; a pause and resume makes
		// Settings show logOffBtn again.
		mc.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.logOffBtn).getVisibility());
		click(main, R.id.exitBtn);
		assertTrue(main.isFinishing());
	}

	/** The update check: the app is current; then a newer version is offered, downloaded and handed to the installer. */
	@Test
	public void updateCheckCurrentThenDownloadsNewer() {
		MainActivity main = open(MainActivity.class);
		tab(main, R.id.rb_sys);
		// With the server offering version code 1, the check reports that no update exists; code 2
		// then produces the offer.
		StubServer.appVersion(1, "1.0");
		click(main, R.id.jcgx);
		awaitToast(main.getString(R.string.soft_update_no));

		StubServer.appVersion(2, "1.1");
		click(main, R.id.jcgx);
		// The check runs asynchronously, so the test waits for the dialog to show.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.soft_update_info), shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda store the intent it receives.
		Intent[] install = new Intent[1];
		await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The installer intent points to the downloaded file, which must not be empty.
		assertTrue(apk.length() > 0);
	}

	/**
	 * The address book item opens the construction screen, which a touch closes; coming back to
	 * the main screen, the last screen stopped, passes through the GC screen, which closes at once.
	 */
	@Test
	public void constructionScreenAndGcScreen() {
		account("13800000001", "123456", 0);
		signIn("13800000001", "123456", 0);
		ActivityController<MainActivity> mc = controller(MainActivity.class);
		MainActivity main = mc.get();
		tab(main, R.id.rb_my);
		main.findViewById(R.id.myTxl).performClick();
		// Stopping the main screen after it starts the construction screen makes it the last
		// screen stopped.
		mc.pause().stop();
		ConstructionActivity building = next(ConstructionActivity.class);
		touch(building);
		assertTrue(building.isFinishing());

		// Restarting the stopped main screen opens the GC screen, which finishes at once while the
		// main screen stays open.
		mc.restart().start().resume();
		GcActivity gc = next(GcActivity.class);
		assertTrue(gc.isFinishing());
		assertFalse(main.isFinishing());
	}
}
