/*
 * Shows a static layout and closes it on any touch or on the back key.
 */
package com.teltetec.activity.sys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;

public class ZdMeActivity extends BaseActivity<ZdMeActivity> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_zd_me);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// Back finishes the screen and reports the key as handled; other keys keep the base
		// behaviour.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public Class<ZdMeActivity> getClassType() {
		return ZdMeActivity.class;
	}

}
