/*
 * Hosts the main screen: a bottom RadioGroup picks a fragment from FragmentFactory and puts it
 * into fl_content. The static zhId remembers the selected tab, so onResume can show or add that
 * fragment again. The rb_my tab needs a user whose status is 3; otherwise the group is switched
 * back to home. Pressing back twice within about 1.5 s exits: a timer thread posts WHAT_EXIT to
 * handler to reset the counter. The activity registers itself in DemoApplication.main, starts
 * location on create, and stops it and clears user on destroy.
 */
package com.teltetec.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.activity.DemoApplication;
import com.teltetec.common.activity.IMessageActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.factory.FragmentFactory;

/**
 * 
 * 主界面
 * 
 * 
 */
public class MainActivity extends BaseActivity<MainActivity> implements IMessageActivity {
	/**
	 * Static, so the last chosen tab outlives this activity instance; it starts as the home tab.
	 */
	private static int zhId = R.id.rb_home;
	public static final int WHAT_EXIT = 4;
	private RadioGroup bottom_rg;
	
	/**
	 * Counts back presses since the last reset; WHAT_EXIT sets it back to 0.
	 */
	private int exitFlag = 0;
	private boolean stopFlag = false;

	@Override
	protected void onResume() {
		FragmentManager fm = super.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Log.e("zhId",zhId+"");
		// A null fragment still leads to commit() of an empty transaction below.
		Fragment fragment = FragmentFactory.getFragment(zhId);
		if (fragment != null) {
			// Adding a fragment that is already added throws IllegalStateException, so an added
			// fragment is only shown.
			if (fragment.isAdded()) {
				Log.e("fragment","show");
				ft.show(fragment);
			} else {
				Log.e("fragment","add");
				ft.add(R.id.fl_content, fragment);
			}
		}
		ft.commit();
		super.onResume();
	}

	@Override
	protected void onStop() {
		Log.e("smzq", "stop");
		super.onStop();
	}

	@Override
	protected void onRestart() {
		Log.e("smzq", "restart");
		// gcFlag is inherited; GcActivity closes itself right after it opens.
		if(gcFlag){
			Intent intent=new Intent();
			intent.setClass(this, GcActivity.class);
			startActivity(intent);
		}
		super.onRestart();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("smzq", "result");
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.main);
		
		super.initWidget(this);
		
		DemoApplication.main = this;
		
		initWidgetListener();
		startLocationService();
	}

	public BaseHandler handler = new BaseHandler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_EXIT:
				exitFlag = 0;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitFlag++;
			// The first press sets the count to 1, shows the hint and starts the 1500 ms timer; a
			// second press before the reset makes it 2 and exits. A third press before the reset
			// gives 3, which matches neither branch.
			if (exitFlag == 1) {
				Toast.makeText(this, "再返回一次退出程序", Toast.LENGTH_SHORT).show();
				exitTimeStart();
			}
			if (exitFlag == 2) {
				getDemoApplication().exit();
				removeFragments();
				this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void removeFragments(){
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Every fragment held in FragmentFactory.fragments is removed in one transaction.
		for(Fragment fragment:FragmentFactory.fragments){
			ft.remove(fragment);
		}
		ft.commit();
	}

	private void exitTimeStart() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The reset is posted through handler so exitFlag changes on the main thread.
					Thread.sleep(1500);
					Message msg = handler.obtainMessage();
					msg.what = WHAT_EXIT;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	@SyView(R.id.rg_bottom)
	public void setBottom_rg(RadioGroup bottom_rg) {
		this.bottom_rg = bottom_rg;
	}

	private void initWidgetListener() {
		bottom_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取被点击的RadioButton的id
				int id = bottom_rg.getCheckedRadioButtonId();
				// Updated so that onResume shows this tab again after the activity returns.
				zhId = id;
				// 切换到对应的fragment
				Fragment f = FragmentFactory.getFragment(id);
				if (f != null) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.fl_content, f);
					ft.addToBackStack(null);
					ft.commit();
					// For example, a user with status 2 taps rb_my: its fragment is shown, then
					// rb_home is checked. That fires this listener again and replaces it with the
					// home fragment.
					if(id == R.id.rb_my){
						if(user == null || user.getStatus() != 3){
							skipFragmentMsg(R.id.rb_home);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		this.stopLocationService();
		// Clears the inherited user along with the activity.
		user = null;
		super.onDestroy();
	}
	
	@Override
	public Class<MainActivity> getClassType() {
		return MainActivity.class;
	}

	@Override
	public void skipFragmentMsg(int index) {
		// Checking the button fires the change listener, which performs the fragment switch.
		bottom_rg.check(index);
	}
	
}
