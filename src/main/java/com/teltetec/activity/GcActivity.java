/*
 * Shows a layout, logs one line and finishes at once; MainActivity starts it from onRestart when
 * gcFlag is set.
 */
package com.teltetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.teltetec.R;

public class GcActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_gc);

		Log.e("gc", "gc hello word");
		this.finish();
		// Passing 0 for both animations suppresses the close transition, so the screen flashes by
		// unseen.
		this.overridePendingTransition(0, 0);
	}
}
