/*
 * Second registration step: it sends an SMS registration code to the phone number from the first
 * step, runs a 120-second countdown that gates the resend button, and submits the entered code
 * together with the phone and user mark. UserService is given myHandler, whose WHAT_SENDCODE and
 * WHAT_REG cases read its JSON replies, while a worker thread feeds countdown ticks into the same
 * handler. A successful register reply opens RegisterThreeActivity with the same phone and mark;
 * the return button reopens RegisterActivity.
 */
package com.teltetec.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.service.UserService;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import org.json.JSONObject;

public class RegisterTwoActivity extends BaseActivity<RegisterTwoActivity> {
	/**
	 * Message codes switched on in myHandler; WHAT_JISHI carries the remaining seconds in arg1,
	 * the other two carry a JSONObject in obj.
	 */
	public static final int WHAT_JISHI = 201;
	public static final int WHAT_SENDCODE = 101;
	public static final int WHAT_REG = 301;
	private TextView phoneNum;
	// 第一步填写的手机号
	private String phoneNumStr;
	// 用户类型
	private int mark;
	// 验证码！
	@MaxLength(value = 6, order = 2, messageId = R.string.v_length_code)
	@MinLength(value = 6, order = 3, messageId = R.string.v_length_code)
	@NotEmpty(order = 1, messageId = R.string.v_not_null)
	private EditText codeEdit;
	private Button sendCodeBtn;
	private Button regBtn;
	private TextView returnBtn;
	private RequestQueue queue;
	private UserService userService;
	/**
	 * Resend gate: set true only by the final 0 tick of a countdown, and cleared by every other
	 * tick and by each resend.
	 */
	private boolean jsFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_register2);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetListener();
		// queue and userService must exist before initWidgetInfo, which sends the first code at
		// once; myHandler is a field initializer, so it is already set here.
		queue = getRequestQueue();
		userService = new UserService(this, myHandler, queue);
		initWidgetInfo();
	}

	private void initWidgetInfo() {
		Intent intent = super.getIntent();
		phoneNumStr = intent.getStringExtra("phone");
		// A missing mark extra defaults to 0 and is forwarded unchanged to register and to the
		// next screen.
		mark = intent.getIntExtra("mark", 0);
		phoneNum.setText(phoneNumStr);
		// 发送注册码，并开始倒计时
		userService.sendRegCode(phoneNumStr);
		jishi();
	}

	private void initWidgetListener() {
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reopens the first step and closes this one rather than just finishing.
				Intent intent = new Intent();
				intent.setClass(RegisterTwoActivity.this,RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		sendCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each accepted press starts a new countdown thread; the previous thread has
				// already ended, because jsFlag only turns true on its last tick.
				if (jsFlag) {
					jsFlag = false;// 先不让点，发送验证码有延时，防止因为马上发送而失败！
					userService.sendRegCode(phoneNumStr);
					jishi();
				}
			}
		});
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The code must pass the NotEmpty and exact six-character length rules before
				// register is called; for example a 5-character code fails MinLength, shows the
				// validator popup plus this toast, and is never sent.
				boolean flag = checkCode();
				if (flag) {
					userService.register(phoneNumStr, mark, codeEdit.getText()
							.toString());
				} else {
					Toast.makeText(RegisterTwoActivity.this, "验证码错误，请确认后填写",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private boolean checkCode() {
		// Only the form is checked here; the server checks the code itself on register.
		return FormValidator.validate(this,
				new SimpleErrorPopupCallback(this, true));
	}

	private Handler myHandler = new BaseHandler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_JISHI:
				int ss = msg.arg1;
				// Any non-zero count, for example 87, shows the seconds left and keeps resend
				// blocked; the 0 tick re-enables it.
				if (ss != 0) {
					jsFlag = false;
					sendCodeBtn.setText(ss + "秒后可重新发送");
				} else {
					jsFlag = true;
					sendCodeBtn.setText("重新发送短信");
				}
				break;
			case WHAT_SENDCODE:
				JSONObject jo = (JSONObject) msg.obj;
				try {
					// getString throws when the reply has no msg key; the exception is only
					// printed, so no toast appears.
					Toast.makeText(RegisterTwoActivity.this,
							jo.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case WHAT_REG:
				JSONObject joReg = (JSONObject) msg.obj;
				try {
					// On success the phone and mark are passed to the last screen and this one
					// closes; on failure the server's msg is shown and the user can retry. A reply
					// without status throws and is only printed.
					if (joReg.getBoolean("status")) {
						Toast.makeText(RegisterTwoActivity.this,
								joReg.getString("msg"), Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent();
						intent.setClass(RegisterTwoActivity.this,
								RegisterThreeActivity.class);
						intent.putExtra("phone", phoneNumStr);
						intent.putExtra("mark", mark);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(RegisterTwoActivity.this,
								joReg.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void jishi() {
		// 倒计时，每秒把剩余秒数发给界面，界面关闭时停止
		new Thread() {
			@Override
			public void run() {
				// Sends every value from 120 down to 0 inclusive, so 121 ticks about one second
				// apart; the loop stops early once the activity is finishing, and all UI changes
				// happen in myHandler rather than on this thread.
				int ss = 120;// 120秒
				while (ss >= 0 && !isFinishing()) {
					Message m = myHandler.obtainMessage();
					m.what = WHAT_JISHI;
					m.arg1 = ss;
					myHandler.sendMessage(m);
					try {
						// An interrupt only cuts this wait short; the count still drops by one.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ss--;
				}
			}
		}.start();
	}

	@SyView(R.id.phone_num)
	public void setPhoneNum(TextView phoneNum) {
		this.phoneNum = phoneNum;
	}

	@SyView(R.id.code)
	public void setCodeEdit(EditText codeEdit) {
		this.codeEdit = codeEdit;
	}

	@SyView(R.id.send_code_btn)
	public void setSendCodeBtn(Button sendCodeBtn) {
		this.sendCodeBtn = sendCodeBtn;
	}

	@SyView(R.id.reg_btn)
	public void setRegBtn(Button regBtn) {
		this.regBtn = regBtn;
	}

	@SyView(R.id.return_btn)
	public void setReturnBtn(TextView returnBtn) {
		this.returnBtn = returnBtn;
	}

	@Override
	public Class<RegisterTwoActivity> getClassType() {
		return RegisterTwoActivity.class;
	}
}
