/*
 * Shared base of the app's Robolectric tests: it starts the HTTP stub before each test class and,
 * before every test, resets the stub and clears the static state the app keeps between screens, so
 * tests don't see each other's users, tabs or fragments. Helpers open activities through
 * controllers, follow the intents the app starts, type and click, and idle the main looper until
 * the server's answers arrive. Setup helpers post straight to the stub's paths to create accounts,
 * goods, routes and waybills, and read the SMS codes it records.
 */
package com.teltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the server stand-in runs, the app's static state is cleared, and
 * the helpers drive the screens as a person would, waiting for the server's answers.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	/**
	 * Phones and password shared by subclasses; FROM and TO use the province,city form the app and
	 * server store.
	 */
	static final String SHIPPER = "13800000001", OWNER = "13900000001", PWD = "123456";
	static final String FROM = "河南,郑州", TO = "北京,北京";

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Before
	public void clearState() throws Exception {
		// Statics outlive a test in the same JVM, so the user, session, location service intent,
		// dialog, tracked activities and Home's tab are each reset.
		StubServer.reset();
		BaseActivity.user = null;
		BaseActivity.obj = null;
		BaseActivity.sessionID = null;
		setStatic(BaseActivity.class, "locationServiceIntent", null);
		setStatic(BaseActivity.class, "dialog", null);
		setStatic(DemoApplication.class, "startActivitys", null);
		setStatic(MainActivity.class, "zhId", R.id.rb_home);
		// New fragment instances, since the factory's shared ones would keep views and data from
		// an earlier test.
		FragmentFactory.fragments = new Fragment[] { new HomeFragment(), new SpecialFragment(),
				new MyZdFragment(), new SysFragment() };
	}

	/**
	 * Whether the class wants spinners that tell their listener after layout, as on a device,
	 * not inside setSelection(int).
	 */
	protected boolean realSpinners() {
		// Subclasses override to true.
		return false;
	}

	@Before
	public void setSpinners() {
		if (realSpinners()) {
			// Set before the test opens any screen; clearSpinners removes it after every test so
			// it can't reach the next.
			System.setProperty("robolectric.useRealSpinnerSelection", "true");
		}
	}

	@After
	public void clearSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// Reflection reaches private static fields; null is a valid target because the fields are
		// static.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts an activity as the system would, through create, start and resume. */
	protected static <A extends Activity> A open(Class<A> cls) {
		return controller(cls).get();
	}

	/** Starts an activity as open does; answers its controller, to pause, stop or resume it later. */
	protected static <A extends Activity> ActivityController<A> controller(Class<A> cls) {
		// setup runs create, start, postCreate, resume and visible in order.
		return Robolectric.buildActivity(cls).setup();
	}

	/** Opens the activity that the app started last, which must be of the given class. */
	protected static <A extends Activity> A next(Class<A> cls) {
		return nextController(cls).get();
	}

	/** Opens the activity that the app started last, as next does; answers its controller. */
	protected static <A extends Activity> ActivityController<A> nextController(Class<A> cls) {
		// Started intents form a queue; those of other classes are taken and dropped until one
		// matches, so they are lost to later next calls.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("not started: " + cls.getSimpleName(), intent);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Back from a finished screen to the one that opened it, as the system goes: the opener gets
	 * the result if it asked for one, then resumes.
	 */
	protected static void back(ActivityController<? extends Activity> opener, Activity finished) {
		assertTrue(finished.isFinishing());
		opener.pause();
		// Only a start-for-result with requestCode >= 0 gets the finished screen's code and
		// intent; a plain start gets none.
		ShadowActivity.IntentForResult asked = shadowOf(opener.get()).getNextStartedActivityForResult();
		if (asked != null && asked.requestCode >= 0) {
			shadowOf(opener.get()).receiveResult(asked.intent, shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		}
		opener.resume();
	}

	/** Runs the main looper until the condition holds, the server's answers arriving meanwhile. */
	protected static void await(BooleanSupplier condition) {
		// Up to 10 seconds of wall time, idling the looper every 20 ms so replies posted from
		// request threads get handled; a timeout fails the test.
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

	/** The request threads (Volley's dispatchers) alive now. */
	protected static long volleyThreads() {
		// Counted by class name, so any thread whose class is in a Volley package counts.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
	}

	/** Waits for a toast with the given text. */
	protected static void awaitToast(String text) {
		// Only the latest toast is compared, so a later toast with other text hides an earlier
		// match.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for a toast with the text among those shown (a reloaded list may show its own after it). */
	protected static void awaitShownToast(String text) {
		await(() -> ShadowToast.showedToast(text));
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		// Idling once runs the work the click posted before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a view inside another (a list row). */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Every text the screen shows, one view a line. */
	protected static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), false, sb);
		return sb.toString();
	}

	/** All the texts of a view (a list row), one view a line: those of its folded part too. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, true, sb);
		return sb.toString();
	}

	/** Collects the shown, non-empty texts; with all, every text, hidden or empty. */
	private static void collect(View v, boolean all, StringBuilder sb) {
		// A hidden view is skipped with its whole subtree unless all is set.
		if (!all && v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels are collected.
		if (v instanceof TextView && (all || ((TextView) v).getText().length() > 0)) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), all, sb);
			}
		}
	}

	/**
	 * Reused while it belongs to the current application; Robolectric makes a new application per
	 * test, so each test opens its own Home.
	 */
	private static MainActivity main;

	/**
	 * The main screen (one for the test, as the app has one: its tab fragments are shared) with one of
	 * its tabs chosen anew, so the tab shows the user signed in now.
	 */
	protected static MainActivity main(int tab) {
		if (main == null || main.getApplication() != RuntimeEnvironment.getApplication()) {
			main = open(MainActivity.class);
		}
		// Switching to home first makes the wanted tab a real change, so it reloads even if it was
		// already chosen.
		tab(main, R.id.rb_home);
		tab(main, tab);
		return main;
	}

	/** Chooses a tab of the main screen and lets it show. */
	protected static void tab(MainActivity main, int id) {
		((RadioButton) main.findViewById(id)).setChecked(true);
		// Runs the fragment switch the check queued, then the looper's posted work.
		main.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A list of the screen. */
	protected static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The i-th row of a list, laid out as on the screen. */
	protected static View row(ListView list, int i) {
		// A fixed 480×4000 layout lets the list create rows without a window; row i is counted
		// past the header views.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(list.getHeaderViewsCount() + i);
	}

	/** Row i of a list once it shows at least i + 1 rows whose text holds the given text. */
	protected static View row(Activity a, int listId, int i, String holds) {
		ListView list = list(a, listId);
		View[] row = new View[1];
		await(() -> {
			// Needs more items than headers, footers and i together: e.g. one header and i = 2
			// need a count of at least 4.
			if (list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount() + i) {
				return false;
			}
			// A fresh view from the adapter, not an on-screen child, so rows below the visible
			// area can be checked too.
			row[0] = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
			return texts(row[0]).contains(holds);
		});
		return row[0];
	}

	/** The rows a list shows now (header and footer left out), once the screen has drawn a frame. */
	protected static List<View> rows(ListView list) {
		// 50 ms of looper time lets a frame draw so the list has its children.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int pos = list.getFirstVisiblePosition() + i;
			// pos maps child i to its adapter position; only positions between headers and footers
			// are kept.
			if (pos >= list.getHeaderViewsCount() && pos < list.getCount() - list.getFooterViewsCount()) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** Presses a shown button of a row. */
	protected static void press(View row, int id) {
		View b = row.findViewById(id);
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		// An always-true condition makes await idle the looper once.
		await(() -> true);
	}

	/**
	 * Picks a spinner item; the spinner tells its listener on the next layout, as on a device
	 * (Robolectric's setSelection(int) would tell it once more at once, unless realSpinners).
	 */
	protected static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position, false);
	}

	/** Picks a spinner item and waits for the list it loads. */
	protected static void select(Activity a, int spinnerId, ListView list, int pos) {
		Object before = list.getAdapter();
		select(a, spinnerId, pos);
		// The screen must install a new adapter object after loading, or this wait times out.
		await(() -> list.getAdapter() != before);
	}

	/** Clicks an item of the latest list dialog (the city picker). */
	protected static void pickItem(int which) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(d).clickOnItem(which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The test's own setup on the server, not through the app: a form POST to a path of the
	 * server stand-in, answering the reply text.
	 */
	protected static String post(String path, String... keysAndValues) {
		try {
			StringBuilder body = new StringBuilder();
			// Arguments pair as key, value: e.g. "a", "1", "b", "x y" sends a=1&b=x+y. An odd
			// count throws, wrapped below.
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
			// getInputStream throws on an error status, which surfaces as a RuntimeException.
			try (InputStream in = c.getInputStream()) {
				in.transferTo(reply);
			}
			return reply.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The code in the last text the server sent to the phone (its last six characters). */
	protected static String smsCode(String phone) {
		List<String> sms = StubServer.sms();
		// Searched from the newest, so a resent code wins; the ":" after the phone keeps one phone
		// from matching a longer one.
		for (int i = sms.size() - 1; i >= 0; i--) {
			if (sms.get(i).startsWith("SMS to " + phone + ":")) {
				return sms.get(i).substring(sms.get(i).length() - 6);
			}
		}
		throw new AssertionError("no SMS to " + phone);
	}

	/**
	 * Setup: a registered user with a complete profile (status 3) on the server, made through
	 * the server's own account paths. mark 0 is a shipper, 1 a car owner. Answers the user's id.
	 */
	protected static int account(String phone, String pwd, int mark) {
		post("send_reg_code", "user.phone", phone);
		// register needs the code the stub just sent, so send_reg_code must come first.
		int id = id(post("register", "user.phone", phone, "user.mark", mark + "", "checkCode", smsCode(phone)));
		// The name is 用户 plus the phone from index 7, e.g. an 11-digit phone ending 0008 gives
		// 用户0008; the profile path is chosen by mark.
		post("user_perfect_" + mark, "userId", id + "", "user.name", "用户" + phone.substring(7),
				"user.pwd", pwd, "user.sex", "0", "user.province", "河南", "user.city", "郑州",
				"user.IDCard", "410101199001011234");
		return id;
	}

	/** Signs in through the app's sign-in screen by password; answers the signed-in user. */
	protected static User signIn(String phone, String pwd, int mark) {
		LoginActivity login = open(LoginActivity.class);
		click(login, mark == 0 ? R.id.mark_rb1 : R.id.mark_rb2);
		type(login, R.id.username_edit, phone);
		type(login, R.id.password_edit, pwd);
		click(login, R.id.login_btn);
		// Waits for this phone's user, so a user left from earlier doesn't end the wait early.
		await(() -> BaseActivity.user != null && phone.equals(BaseActivity.user.getPhone()));
		return BaseActivity.user;
	}

	/** The id of the object a server reply holds. */
	protected static int id(String reply) {
		try {
			// Create replies carry obj.id; a reply without it fails with the reply text as
			// message.
			return new JSONObject(reply).getJSONObject("obj").getInt("id");
		} catch (org.json.JSONException e) {
			throw new RuntimeException(reply, e);
		}
	}

	/** Published goods of the shipper: 10 t of steel, heavy, for the receiver 13700000001. */
	protected static int goods(int shipper) {
		int id = id(post("add_goods", "userId", shipper + "", "goods.froms", FROM, "goods.tos", TO,
				"goods.variety", "0", "goods.totalWeight", "10", "goods.totalVolume", "8", "goods.explains", "钢材",
				"goods.receiveName", "收货人", "goods.receivePhone", "13700000001", "lhTime", "2030-01-01 08:00:00"));
		// The second call publishes the goods just added.
		post("fb_goods", "goods.id", id + "", "goods.gdStatus", "1");
		return id;
	}

	/** A car and a published route of the car owner at 100 yuan a ton. */
	protected static int route(int owner) {
		post("add_car", "userId", owner + "", "car.carNumber", "豫A12345", "car.driverPhone", OWNER,
				"car.carType", "厢式货车", "car.volume", "30", "car.maxload", "20");
		int id = id(post("add_route", "userId", owner + "", "route.froms", FROM, "route.tos", TO,
				"route.heavyPrice", "100", "route.lightPrice", "50", "route.transHours", "24"));
		post("fb_route", "route.id", id + "", "status", "1");
		return id;
	}

	/** An application of the car owner for the goods, accepted by the shipper: a waybill to pay; answers it. */
	protected static JSONObject waybill(int shipper, int owner) throws Exception {
		int g = goods(shipper), r = route(owner);
		// The owner applies with his route, the shipper accepts, and the reply's obj is the
		// waybill.
		int a = id(post("apply_goods", "wayBillApply.route.id", r + "", "wayBillApply.goods.id", g + "", "userId", owner + ""));
		return new JSONObject(post("sure_apply", "wayBillApply.id", a + "", "userId", shipper + "")).getJSONObject("obj");
	}

	/**
	 * The car owner applies for the shipper's goods with his route and withdraws, rounds times;
	 * each round leaves the shipper two messages.
	 */
	protected static void applications(int shipper, int owner, int rounds) {
		int goods = goods(shipper), route = route(owner);
		for (int i = 0; i < rounds; i++) {
			int apply = id(post("apply_goods", "userId", owner + "", "wayBillApply.route.id", route + "",
					"wayBillApply.goods.id", goods + ""));
			// Each round withdraws the application it just made, so the same goods and route can
			// be applied for again.
			post("rescind_apply", "userId", owner + "", "wayBillApply.id", apply + "");
		}
	}
}
