/*
 * Signs a user in by phone number, either with a password or with an SMS code. Widget fields are
 * filled through the @SyView setters, and initWidgetListener wires the buttons. Clicks validate
 * the phone, choose the mode in method and the account type in mark, and call UserService.
 * UserService was built with myHandler, and its results come back as WHAT_SENDCODE and WHAT_LOGIN
 * messages on the main thread. A successful login stores the user, starts the location service and
 * closes the screen.
 */
package com.teltetec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.activity.user.RegisterActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.User;
import com.teltetec.service.UserService;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity<LoginActivity> {
	/**
	 * Message codes that myHandler dispatches on.
	 */
	public static final int WHAT_SENDCODE = 101;
    public static final int WHAT_LOGIN = 102;
	private RequestQueue queue;
	/**
	 * FormValidator.validate checks these in order (not empty, at most 11, at least 11), so only
	 * input exactly 11 characters long passes.
	 */
	@NotEmpty(order=1,messageId=R.string.v_not_null)
	@MaxLength(order=2,value=11,messageId=R.string.v_length_phone)
	@MinLength(order=3,value=11,messageId=R.string.v_length_phone)
	private EditText usernameEdit;
	private EditText passwordEdit;
	private RadioGroup markRg;
	private TextView sendNoteBtn;
	private View loginBtn;
	private CheckBox jzmmCb;
	private TextView registerBtn;
	
	private UserService userService;
	
	/**
	 * -1 until initWidgetListener runs; then 0 for mark_rb1 and 1 for any other button in markRg.
	 */
	private int mark = -1;
	private String phone;
	private String password;
	/**
	 * Either "pwd" or "code"; it is sent with login and decides whether saveUser stores anything.
	 */
	private String method = "pwd";
	
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new BaseHandler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SENDCODE:
				JSONObject jo=(JSONObject)msg.obj;
				try {
					Toast.makeText(LoginActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case WHAT_LOGIN:
				// user is the inherited field; a null object here means the login failed.
				user=(User)msg.obj;
				if(user != null){
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					startLocationService();
					LoginActivity.this.finish();
				}else{
					Toast.makeText(LoginActivity.this, "账号或密码错误，请确认后重新登录", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_login);
		// initWidgetListener dereferences the widget fields, which are assigned only through the
		// @SyView setters, so initWidget(this) runs first.
		super.initWidget(this);
		
		initWidgetListener();
		
		//网络请求队列
		queue=getRequestQueue();
		
		// Passing myHandler lets the service report results as WHAT_ messages handled above.
		userService=new UserService(this, myHandler, queue);
	}
	
	private void initWidgetListener(){
		// The listener is not attached yet when rb1 is checked here, so mark is set by hand.
		markRg.check(R.id.mark_rb1);mark = 0;
		registerBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		markRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(group.getCheckedRadioButtonId() == R.id.mark_rb1){
					mark = 0;
				}else{
					mark = 1;
				}
			}
		});
		sendNoteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In password mode a valid phone triggers a code request and switches to code
				// mode; an invalid phone leaves the mode unchanged. In code mode the click simply
				// switches back.
				if("pwd".equals(method)){
					phone=checkPhone();
					if(phone != null){
						Toast.makeText(LoginActivity.this, "短信验证请求已发送，请稍等", Toast.LENGTH_SHORT).show();
						userService.sendCode(checkPhone(),mark);
						method = "code";
						sendNoteBtn.setText("使用密码登录");
						jzmmCb.setVisibility(View.INVISIBLE);
					}
				}else{
					method = "pwd";
					sendNoteBtn.setText("短信验证登录");
					jzmmCb.setVisibility(View.VISIBLE);
				}
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String username=checkPhone();
				if(username != null){
					// phone and password are copied into fields because saveUser reads them from
					// there.
					phone=username;password=passwordEdit.getText().toString();
					saveUser();
					// method is sent along, so the same call serves password and SMS-code sign-in.
					userService.login(mark,username,password,method);
				}
			}
		});
	}
	/**
	 * Returns the typed phone text, or null when the annotated rules fail; a failure also shows
	 * the validator's popup and a toast.
	 */
	private String checkPhone(){
		boolean startFlag = FormValidator.validate(this, new SimpleErrorPopupCallback(this, true));
		String phone = usernameEdit.getText().toString();
		if(!startFlag){
			Toast.makeText(this, "手机号码不符合规则", Toast.LENGTH_SHORT).show();
			phone = null;
		}
		if("code".equals(method) && !startFlag){
			Toast.makeText(this, "手机号码不符合规则", Toast.LENGTH_SHORT).show();
			phone = null;
		}
		return phone;
	}
	public void toFindPass(View v){}
	public void toNoteCheck(View v){}
	
	private void saveUser(){
		// Credentials are stored only while the remember checkbox is checked, and only for a
		// password sign-in: a one-time SMS code is no password to remember.
		if(jzmmCb.isChecked() && "pwd".equals(method)){
			userService.insertDate(mark, phone, password);
		}
	}

	@Override
	public Class<LoginActivity> getClassType() {
		return LoginActivity.class;
	}

	/**
	 * Each setter carries the view id that the widget injection in initWidget uses.
	 */
	@SyView(R.id.jzmm_cb)
	public void setJzmmCb(CheckBox jzmmCb) {
		this.jzmmCb = jzmmCb;
	}
	@SyView(R.id.sendNoteBtn)
	public void setSendNoteBtn(TextView sendNoteBtn) {
		this.sendNoteBtn = sendNoteBtn;
	}

	@SyView(R.id.login_btn)
	public void setLoginBtn(View loginBtn) {
		this.loginBtn = loginBtn;
	}

	@SyView(R.id.password_edit)
	public void setPasswordEdit(EditText passwordEdit) {
		this.passwordEdit = passwordEdit;
	}

	@SyView(R.id.mark_rg)
	public void setMarkRg(RadioGroup markRg) {
		this.markRg = markRg;
	}

	@SyView(R.id.username_edit)
	public void setUsernameEdit(EditText usernameEdit) {
		this.usernameEdit = usernameEdit;
	}

	@SyView(R.id.register_btn)
	public void setRegisterBtn(TextView registerBtn) {
		this.registerBtn = registerBtn;
	}
	
}
