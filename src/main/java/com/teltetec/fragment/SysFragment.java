/*
 * Settings tab with exit, log off, about and update-check actions. Views are bound and listeners
 * are reattached on every resume, so the log-off button follows the current login state each time
 * the tab comes back.
 */
package com.teltetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.R;
import com.teltetec.activity.MainActivity;
import com.teltetec.activity.sys.ZdMeActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.fragment.BaseFragment;
import com.teltetec.model.update.UpdateManager;

public class SysFragment extends BaseFragment<SysFragment> {
	private Button logOffBtn;
	private Button exitBtn;
	private TextView gywm;
	private TextView jcgx;

	@Override
	public void onResume() {
		super.onResume();
		initWidget(this);
		initWidgetListener();
	}

	private void initWidgetListener() {

		// Listeners are set again on each resume, and setOnClickListener replaces the old one
		// rather than adding another.
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishes only the host activity and leaves the logged-in user as it was.
				getActivity().finish();
			}
		});

		// Login state is checked once per resume. With no user, the button is hidden and gets no
		// listener; with one, it shows.
		if (MainActivity.user != null) {
			logOffBtn.setVisibility(View.VISIBLE);
			logOffBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Clears the shared static user first, then switches the host to the home tab
					// and stops its location service. It casts the host, so this fragment must sit
					// in a MainActivity.
					MainActivity.user = null;
					MainActivity ma = (MainActivity) getActivity();
					ma.skipFragmentMsg(R.id.rb_home);
					ma.stopLocationService();
					Toast.makeText(getActivity(), "账号注销成功", Toast.LENGTH_SHORT)
							.show();
				}

			});
		} else {
			logOffBtn.setVisibility(View.GONE);
		}

		gywm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Opens ZdMeActivity with no extras.
				intent.setClass(getActivity(), ZdMeActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		jcgx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new UpdateManager is made for each tap, so each tap runs its own check.
				UpdateManager manager = new UpdateManager( getActivity());
				manager.checkUpdate();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sys, container, false);
		return view;
	}

	@Override
	public Class<SysFragment> getClassType() {
		return SysFragment.class;
	}

	@SyView(R.id.logOffBtn)
	public void setLogOffBtn(Button logOffBtn) {
		this.logOffBtn = logOffBtn;
	}

	@SyView(R.id.exitBtn)
	public void setExitBtn(Button exitBtn) {
		this.exitBtn = exitBtn;
	}

	@SyView(R.id.jcgx)
	public void setJcgx(TextView jcgx) {
		this.jcgx = jcgx;
	}

	@SyView(R.id.gywm)
	public void setGywm(TextView gywm) {
		this.gywm = gywm;
	}
}
