package com.teltetec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetec.activity.MainActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.activity.DemoApplication;
import com.teltetec.factory.FragmentFactory;
import com.teltetec.fragment.HomeFragment;
import com.teltetec.fragment.MyZdFragment;
import com.teltetec.fragment.SpecialFragment;
import com.teltetec.fragment.SysFragment;
import com.teltetec.stub.StubServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the server stand-in runs, the app's static state is cleared, and
 * the helpers drive the screens as a person would, waiting for the server's answers.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void clearState() throws Exception {
		StubServer.reset();
		BaseActivity.user = null;
		BaseActivity.obj = null;
		BaseActivity.sessionID = null;
		setStatic(BaseActivity.class, "locationServiceIntent", null);
		setStatic(BaseActivity.class, "dialog", null);
		setStatic(DemoApplication.class, "startActivitys", null);
		setStatic(MainActivity.class, "zhId", R.id.rb_home);
		FragmentFactory.fragments = new Fragment[] { new HomeFragment(), new SpecialFragment(),
				new MyZdFragment(), new SysFragment() };
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts an activity as the system would, through create, start and resume. */
	protected static <A extends Activity> A open(Class<A> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Opens the activity that the app started last, which must be of the given class. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A next(Class<A> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("not started: " + cls.getSimpleName(), intent);
		return (A) Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, the server's answers arriving meanwhile. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a toast with the given text. */
	protected static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every text the screen shows, one view a line. */
	protected static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
