/*
 * Startup screen: onCreate builds a UserService that replies to myHandler and asks it to log in
 * with any remembered account. Both replies end in skip(). WHAT_LOGIN first stores the result in
 * user, which may be null, while WHAT_NOUSER leaves user untouched. skip() opens MainActivity when
 * userService.findOne() is true and StartActivity otherwise.
 */
package com.teltetec;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.teltetec.activity.MainActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.entity.User;
import com.teltetec.service.UserService;

/**
 * 
 * 启动页：有记住的账号时先自动登录，首次运行进入引导页，否则进入主界面
 * 
 */
public class WelcomeActivity extends BaseActivity<WelcomeActivity> {
	/**
	 * UserService.datalogin的回复：101 没有记住的账号，102 登录结果（obj为User，失败为null）
	 */
	public static final int WHAT_NOUSER = 101;
	public static final int WHAT_LOGIN = 102;

	private RequestQueue queue;
	private UserService userService;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new BaseHandler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_NOUSER:
				skip();
				break;
			case WHAT_LOGIN:
				user = (User) msg.obj;
				skip();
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
		setContentView(R.layout.activity_welcome);
		queue = getRequestQueue();
		// The handler has to exist before datalogin runs, because that call's only way to answer
		// is a WHAT_NOUSER or WHAT_LOGIN message to it.
		userService = new UserService(this, myHandler, queue);
		userService.datalogin();
	}

	/**
	 * 首次运行（本地没有记录）进入引导页，引导页的跳过按钮记录本次运行；否则进入主界面
	 */
	private void skip() {
		Intent intent = new Intent();
		if (userService.findOne()) {
			intent.setClass(this, MainActivity.class);
		} else {
			intent.setClass(this, StartActivity.class);
		}
		startActivity(intent);
		// finish takes this screen off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	@Override
	public Class<WelcomeActivity> getClassType() {
		return WelcomeActivity.class;
	}

}
