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
import com.teltetec.activity.LoginActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.entity.User;
import com.teltetec.common.activity.DemoApplication;
import com.teltetec.factory.FragmentFactory;
import com.teltetec.fragment.HomeFragment;
import com.teltetec.fragment.MyZdFragment;
import com.teltetec.fragment.SpecialFragment;
import com.teltetec.fragment.SysFragment;
import com.teltetec.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.json.JSONObject;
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

	/**
	 * The test's own setup on the server, not through the app: a form POST to a path of the
	 * server stand-in, answering the reply text.
	 */
	protected static String post(String path, String... keysAndValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
						.append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = c.getInputStream()) {
				in.transferTo(reply);
			}
			return reply.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Setup: a registered user with a complete profile (status 3) on the server, made through
	 * the server's own account paths. mark 0 is a shipper, 1 a car owner. Answers the user's id.
	 */
	protected static int account(String phone, String pwd, int mark) {
		try {
			String code = new JSONObject(post("send_reg_code", "user.phone", phone)).getString("obj");
			JSONObject reg = new JSONObject(post("register", "user.phone", phone, "user.mark", mark + "",
					"checkCode", code));
			int id = reg.getJSONObject("obj").getInt("id");
			post("user_perfect_" + mark, "userId", id + "", "user.name", "用户" + phone.substring(7),
					"user.pwd", pwd, "user.sex", "0", "user.province", "河南", "user.city", "郑州",
					"user.IDCard", "410101199001011234");
			return id;
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Signs in through the app's sign-in screen by password; answers the signed-in user. */
	protected static User signIn(String phone, String pwd, int mark) {
		LoginActivity login = open(LoginActivity.class);
		click(login, mark == 0 ? R.id.mark_rb1 : R.id.mark_rb2);
		type(login, R.id.username_edit, phone);
		type(login, R.id.password_edit, pwd);
		click(login, R.id.login_btn);
		await(() -> BaseActivity.user != null);
		return BaseActivity.user;
	}
}
