/*
 * Shows a fixed layout that closes on the first touch or on the back key.
 */
package com.teltetec.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;

public class ConstructionActivity extends BaseActivity<ConstructionActivity> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_construction);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event closes the screen, including the first down event.
		finish();
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here by finishing, so true is returned instead of passing it
		// on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public Class<ConstructionActivity> getClassType() {
		return ConstructionActivity.class;
	}
}
