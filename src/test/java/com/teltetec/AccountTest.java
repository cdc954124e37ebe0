package com.teltetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.teltetec.activity.LoginActivity;
import com.teltetec.activity.MainActivity;
import com.teltetec.activity.ServiceActivity;
import com.teltetec.activity.user.BankCardActivity;
import com.teltetec.activity.user.BankCardEditActivity;
import com.teltetec.activity.user.FindPasswordActivity;
import com.teltetec.activity.user.FindPasswordTowActivity;
import com.teltetec.activity.user.PerfectUserInfoActivity;
import com.teltetec.activity.user.RegisterActivity;
import com.teltetec.activity.user.RegisterThreeActivity;
import com.teltetec.activity.user.RegisterTwoActivity;
import com.teltetec.activity.user.ZPerfectUserInfoActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: register, sign in, remember me, recover a password, profile, real name, bank card. */
public class AccountTest extends AppTest {

	/**
	 * Walks Home, the first register screen with the second role button, the code step and the
	 * confirmation that names the role.
	 */
	@Test
	public void registerInThreeSteps() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.regBtn);
		RegisterActivity one = next(RegisterActivity.class);
		click(one, R.id.reg_rb2);
		type(one, R.id.reg_username, "13800000001");
		click(one, R.id.reg_btn);

		RegisterTwoActivity two = next(RegisterTwoActivity.class);
		assertEquals("13800000001", text(two, R.id.phone_num));
		// The send button becomes a countdown once the code request is accepted.
		await(() -> text(two, R.id.send_code_btn).endsWith("秒后可重新发送"));
		awaitToast("验证码已发送，请注意查收");
		// smsCode reads the code the stub recorded for this phone, as a person would read the
		// text.
		type(two, R.id.code, smsCode("13800000001"));
		click(two, R.id.reg_btn);
		awaitToast("注册成功");

		RegisterThreeActivity three = next(RegisterThreeActivity.class);
		assertEquals("13800000001", text(three, R.id.phone));
		assertTrue(text(three, R.id.mark).endsWith("车辆用户"));
		// the server keeps the new user: a second registration of the phone is refused
		assertTrue(post("register", "user.phone", "13800000001", "user.mark", "1", "checkCode", "")
				.contains("该手机号码已经注册"));
	}

	/** Step one of registering the phone, as a shipper; answers step two once the code is sent. */
	private static RegisterTwoActivity registerStepTwo(String phone) {
		// Opened directly, not from Home; no role button is clicked, so the screen's default role
		// applies.
		RegisterActivity one = open(RegisterActivity.class);
		type(one, R.id.reg_username, phone);
		click(one, R.id.reg_btn);
		RegisterTwoActivity two = next(RegisterTwoActivity.class);
		// Waiting for the toast makes sure the SMS exists before the caller reads it.
		awaitToast("验证码已发送，请注意查收");
		return two;
	}

	@Test
	public void registerRefusesWrongCodeAndRegisteredPhone() {
		// Only the second phone is registered beforehand; the first is fresh, so its refusal can
		// only come from the wrong code.
		account("13800000009", "abc123", 0);
		// the server checks the code
		RegisterTwoActivity fresh = registerStepTwo("13800000010");
		String code = smsCode("13800000010");
		// Guaranteed to differ from the sent code: if that is 000000 it types 111111, otherwise
		// 000000.
		type(fresh, R.id.code, code.equals("000000") ? "111111" : "000000");
		click(fresh, R.id.reg_btn);
		awaitToast("验证码错误");
		// A refused step keeps the screen open for another try.
		assertFalse(fresh.isFinishing());

		RegisterTwoActivity two = registerStepTwo("13800000009");
		type(two, R.id.code, smsCode("13800000009"));
		click(two, R.id.reg_btn);
		awaitToast("该手机号码已经注册");
		assertTrue(!two.isFinishing());
	}

	@Test
	public void signInByPasswordAndBySmsCode() {
		// mark 1 makes a car owner, chosen on the sign-in screen with mark_rb2.
		account("13800000002", "abc123", 1);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.loginBtn);
		LoginActivity login = next(LoginActivity.class);
		click(login, R.id.mark_rb2);
		// Ten digits: the client's length check refuses it before any request, setting the field
		// error and a toast.
		type(login, R.id.username_edit, "1380000000");
		type(login, R.id.password_edit, "abc123");
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.v_length_phone),
				((EditText) login.findViewById(R.id.username_edit)).getError().toString());
		assertEquals("手机号码不符合规则", ShadowToast.getTextOfLatestToast());

		type(login, R.id.username_edit, "13800000002");
		click(login, R.id.login_btn);
		// The sign-in screen finishes itself on success; the user is then held in
		// BaseActivity.user.
		await(login::isFinishing);
		assertEquals("13800000002", BaseActivity.user.getPhone());
		assertEquals(1, BaseActivity.user.getMark());

		// Clearing the static user starts the next sign-in from signed out.
		BaseActivity.user = null;
		LoginActivity byCode = open(LoginActivity.class);
		click(byCode, R.id.mark_rb2);
		type(byCode, R.id.username_edit, "13800000002");
		// The SMS route: the password field then takes the code.
		click(byCode, R.id.sendNoteBtn);
		awaitToast("验证码已发送到 13800000002");
		type(byCode, R.id.password_edit, smsCode("13800000002"));
		click(byCode, R.id.login_btn);
		await(byCode::isFinishing);
		assertEquals("13800000002", BaseActivity.user.getPhone());
	}

	@Test
	public void signInRefusesWrongPasswordMarkOrCode() {
		// mark 0 makes a shipper, so each of the three attempts below must fail.
		account("13800000003", "abc123", 0);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_edit, "13800000003");
		type(login, R.id.password_edit, "abc124");
		click(login, R.id.login_btn);
		awaitToast("账号或密码错误，请确认后重新登录");
		// the right password under the car owner's mark
		click(login, R.id.mark_rb2);
		type(login, R.id.password_edit, "abc123");
		// The same text is already the latest toast, so the toasts are cleared for awaitToast to
		// see a fresh one.
		ShadowToast.reset();
		click(login, R.id.login_btn);
		awaitToast("账号或密码错误，请确认后重新登录");
		// a code that was not sent
		click(login, R.id.mark_rb1);
		click(login, R.id.sendNoteBtn);
		awaitToast("验证码已发送到 13800000003");
		String code = smsCode("13800000003");
		type(login, R.id.password_edit, code.equals("000000") ? "111111" : "000000");
		click(login, R.id.login_btn);
		awaitToast("账号或密码错误，请确认后重新登录");
		// None of the attempts may have signed in, and the screen stays open.
		assertNull(BaseActivity.user);
		assertTrue(!login.isFinishing());
	}

	@Test
	public void rememberedUserIsSignedInOnNextStart() {
		account("13800000004", "abc123", 0);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_edit, "13800000004");
		type(login, R.id.password_edit, "abc123");
		// jzmm_cb is the remember box; ticking it before signing in keeps the credentials for the
		// next start.
		click(login, R.id.jzmm_cb);
		click(login, R.id.login_btn);
		await(login::isFinishing);
		// a later sign-in by SMS code, the box still checked, leaves the remembered password as it was
		BaseActivity.user = null;
		LoginActivity byCode = open(LoginActivity.class);
		type(byCode, R.id.username_edit, "13800000004");
		click(byCode, R.id.jzmm_cb);
		click(byCode, R.id.sendNoteBtn);
		awaitToast("验证码已发送到 13800000004");
		type(byCode, R.id.password_edit, smsCode("13800000004"));
		click(byCode, R.id.login_btn);
		await(byCode::isFinishing);

		BaseActivity.user = null;
		// WelcomeActivity signs the kept user in by itself, finishes and starts StartActivity;
		// next fails if that screen was not started.
		WelcomeActivity welcome = open(WelcomeActivity.class);
		await(welcome::isFinishing);
		assertEquals("13800000004", BaseActivity.user.getPhone());
		next(StartActivity.class);
	}

	@Test
	public void recoverPasswordThenSignInWithIt() {
		account("13800000005", "abc123", 0);
		signIn("13800000005", "abc123", 0);
		// Kept as a controller so Home can be paused and resumed later, making it re-read the
		// sign-in state.
		ActivityController<MainActivity> mc = controller(MainActivity.class);
		MainActivity main = mc.get();
		// Signed in, Home hides its sign-in and register buttons.
		assertEquals(View.GONE, main.findViewById(R.id.btn_container).getVisibility());
		click(main, R.id.toZhmm);
		FindPasswordActivity find = next(FindPasswordActivity.class);
		type(find, R.id.phone, "13800000005");
		click(find, R.id.sendCode);
		awaitToast("验证码已发送，请注意查收");
		String code = smsCode("13800000005");
		// a wrong code is refused by the server, at the new password
		type(find, R.id.code, code.equals("000000") ? "111111" : "000000");
		// The first recovery screen moves on whatever the code; the code is checked only when the
		// new password is submitted.
		click(find, R.id.next);
		FindPasswordTowActivity wrong = next(FindPasswordTowActivity.class);
		type(wrong, R.id.pass, "xyz789");
		type(wrong, R.id.pass2, "xyz789");
		click(wrong, R.id.next);
		awaitToast("验证码错误");
		assertFalse(wrong.isFinishing());

		// A second attempt with the right code succeeds, so the refused attempt left the code
		// usable.
		FindPasswordActivity again = open(FindPasswordActivity.class);
		type(again, R.id.phone, "13800000005");
		type(again, R.id.code, code);
		click(again, R.id.next);
		FindPasswordTowActivity set = next(FindPasswordTowActivity.class);
		assertTrue(text(set, R.id.phone).endsWith("13800000005"));
		type(set, R.id.pass, "xyz789");
		type(set, R.id.pass2, "xyz789");
		click(set, R.id.next);
		awaitToast("密码修改成功");
		// signed out by the recovery: Home, shown again, offers sign-in and registration
		mc.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_container).getVisibility());

		// next skips other started screens until it finds the sign-in screen.
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.username_edit, "13800000005");
		type(login, R.id.password_edit, "xyz789");
		click(login, R.id.login_btn);
		await(login::isFinishing);
		assertEquals("13800000005", BaseActivity.user.getPhone());
	}

	@Test
	public void completeProfileAfterSignIn() throws Exception {
		// Registers without a profile, unlike account(), so the user comes back with status 0.
		post("send_reg_code", "user.phone", "13800000006");
		post("register", "user.phone", "13800000006", "user.mark", "0", "checkCode", smsCode("13800000006"));
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.username_edit, "13800000006");
		click(login, R.id.sendNoteBtn);
		awaitToast("验证码已发送到 13800000006");
		type(login, R.id.password_edit, smsCode("13800000006"));
		click(login, R.id.login_btn);
		await(login::isFinishing);
		assertEquals(0, BaseActivity.user.getStatus());

		// a status-0 user: My does not open, and a screen that needs a profile leads to the profile form
		ActivityController<MainActivity> mc = controller(MainActivity.class);
		MainActivity main = mc.get();
		tab(main, R.id.rb_my);
		// The My tab does not stay chosen; Home is still checked.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
		click(main, R.id.toZxzx);
		// The consult screen opens, then sends a status-0 user on to the profile form.
		next(ServiceActivity.class);
		PerfectUserInfoActivity form = next(PerfectUserInfoActivity.class);
		assertEquals("13800000006", text(form, R.id.phone));
		// its own form alone: no second one below it
		assertFalse(screen(form).contains("支付宝账号"));
		type(form, R.id.name, "张三");
		type(form, R.id.password, "abc123");
		type(form, R.id.passwords, "abc123");
		((Spinner) form.findViewById(R.id.sex)).setSelection(1);
		type(form, R.id.birth, "1990-01-01");
		type(form, R.id.address, "河南,郑州");
		type(form, R.id.idNum, "410101199001011234");
		click(form, R.id.submitBtn);
		awaitToast("提交成功，希望尽快进行实名制认证");
		assertTrue(form.isFinishing());

		// Pausing and resuming Home makes it read the updated user, so My now opens and shows the
		// name.
		mc.pause().resume();
		tab(main, R.id.rb_my);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_my)).isChecked());
		assertTrue(screen(main).contains("张三"));
		// the server holds the profile: the new password signs in, with status 3
		JSONObject u = new JSONObject(post("login", "user.phone", "13800000006", "user.mark", "0",
				"user.pwd", "abc123", "method", "pwd")).getJSONObject("obj");
		assertEquals(3, u.getInt("status"));
		// The address typed as province,city is stored split; city is the part after the comma.
		assertEquals("郑州", u.getString("city"));
	}

	@Test
	public void realNameWithPickedImage() throws Exception {
		int id = account("13800000007", "abc123", 0);
		signIn("13800000007", "abc123", 0);
		MainActivity main = open(MainActivity.class);
		tab(main, R.id.rb_my);
		click(main, R.id.mySmrz);
		ZPerfectUserInfoActivity real = next(ZPerfectUserInfoActivity.class);
		assertEquals("13800000007", text(real, R.id.phone));

		// Read before the pick so the upload can be compared byte for byte with what the stub
		// kept.
		byte[] image = Files.readAllBytes(pngFile().toPath());
		click(real, R.id.identity_img);
		ShadowActivity shadow = shadowOf(real);
		// The app asks for content with GET_CONTENT; the test answers the request itself with a
		// file Uri, as a gallery would.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pngFile())));
		// Once the result arrives, the image button shows the picked file's name.
		assertEquals("id.png", text(real, R.id.identity_img));
		click(real, R.id.submit_btn);
		awaitToast("提交成功，等待管理员审核");
		// realFlag becomes 1 in the local user; the login below checks it on the server too.
		assertEquals(1, BaseActivity.user.getRealFlag());

		JSONObject u = new JSONObject(post("login", "user.phone", "13800000007", "user.mark", "0",
				"user.pwd", "abc123", "method", "pwd")).getJSONObject("obj");
		assertEquals(1, u.getInt("realFlag"));
		ByteArrayOutputStream kept = new ByteArrayOutputStream();
		// The stub serves kept uploads under a name built from the user id and the form field.
		try (InputStream in = new URL(StubServer.BASE + "upload/user_" + id + "_idCardFile.png").openStream()) {
			in.transferTo(kept);
		}
		assertTrue(java.util.Arrays.equals(image, kept.toByteArray()));
	}

	/** A small picture on the device's storage, as a gallery would hold it. */
	private static File pngFile() throws Exception {
		// Made once in the app's files directory and reused; a 4×4 one-colour PNG is enough for a
		// byte-exact round trip.
		File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "id.png");
		if (!f.exists()) {
			android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff3366cc);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return f;
	}

	@Test
	public void showAndEditBankCard() throws Exception {
		int id = account("13800000008", "abc123", 0);
		// The card is set on the server before sign-in, so the screen must show what the server
		// sends back.
		post("user_up_bank", "userId", id + "", "user.bankName", "用户0008", "user.bankNum",
				"6222000011112222", "user.openBank", "中国银行");
		signIn("13800000008", "abc123", 0);
		MainActivity main = open(MainActivity.class);
		tab(main, R.id.rb_my);
		click(main, R.id.myBank);

		// The card screen is built from the exact intent the app started, keeping its extras, and
		// kept as a controller to resume after editing.
		Intent show = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BankCardActivity.class.getName(), show.getComponent().getClassName());
		ActivityController<BankCardActivity> bc = Robolectric.buildActivity(BankCardActivity.class, show).setup();
		BankCardActivity card = bc.get();
		assertEquals("中国银行", text(card, R.id.bankcard_name));
		assertEquals("6222000011112222", text(card, R.id.bankcard_no));
		assertEquals("用户0008", text(card, R.id.bankcard_num));

		click(card, R.id.bc_update_btn);
		BankCardEditActivity edit = next(BankCardEditActivity.class);
		Spinner bank = (Spinner) edit.findViewById(R.id.bankcard_name);
		assertEquals("中国银行", bank.getSelectedItem());
		assertEquals("6222000011112222", text(edit, R.id.bankcard_no));
		// Position 7 selects the bank that the checks after saving expect, both on screen and on
		// the server.
		bank.setSelection(7);
		type(edit, R.id.bankcard_no, "6225880099998888");
		click(edit, R.id.bc_update_btn);
		awaitToast("银行卡信息已保存");
		assertTrue(edit.isFinishing());

		// Resuming the card screen reloads it with the saved values.
		bc.pause().resume();
		assertEquals("招商银行", text(card, R.id.bankcard_name));
		assertEquals("6225880099998888", text(card, R.id.bankcard_no));
		JSONObject u = new JSONObject(post("login", "user.phone", "13800000008", "user.mark", "0",
				"user.pwd", "abc123", "method", "pwd")).getJSONObject("obj");
		assertEquals("招商银行", u.getString("openBank"));
		assertEquals("6225880099998888", u.getString("bankNum"));
	}
}
