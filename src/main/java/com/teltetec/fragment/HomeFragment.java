/*
 * Drives the home screen: it inflates the layout, then on each resume rewires every button and
 * checks for a logged-in user. Most buttons just open another activity. The waybill search first
 * validates the number field and passes it on as the wbNo extra, while the publish and my-account
 * buttons branch on the user. The host activity must implement IGetUserActivity and, for the
 * my-account button, IMessageActivity. View fields are filled through the @SyView setters, each
 * naming the view id it expects.
 */
package com.teltetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.LoginActivity;
import com.teltetec.activity.ServiceActivity;
import com.teltetec.activity.car.CarManageActivity;
import com.teltetec.activity.car.CarPositionActivity;
import com.teltetec.activity.car.NewCarsActivity;
import com.teltetec.activity.goods.GoodsManageActivity;
import com.teltetec.activity.goods.NewGoodsActivity;
import com.teltetec.activity.search.SearchGoodsActivity;
import com.teltetec.activity.search.SearchRouteActivity;
import com.teltetec.activity.user.FindPasswordActivity;
import com.teltetec.activity.user.RegisterActivity;
import com.teltetec.common.activity.IGetUserActivity;
import com.teltetec.common.activity.IMessageActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.fragment.BaseFragment;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

public class HomeFragment extends BaseFragment<HomeFragment> {

	/**
	 * Minimum and maximum length are both 16, so FormValidator passes only exactly 16 characters;
	 * an empty field fails NotEmpty with its own message.
	 */
	@NotEmpty(messageId = R.string.v_not_null)
	@MinLength(value = 16, messageId = R.string.v_length_wbno)
	@MaxLength(value = 16, messageId = R.string.v_length_wbno)
	public EditText ydhm;
	private View searchBtn; // 搜索运单编号
	private TextView loginBtn; // 登陆
	private TextView regBtn; // 注册
	private View logBtns; // 注册和登陆按钮组
	private View myBtn; // 我的（底部）
	private View sendGoodsBtn; // 发布货源
	private View searchGoddsBtn; // 搜寻货源
	private View searchRouteBtn; // 车辆路线
	private View toWlgzBtn; // 物流跟踪
	private View newGoods; // 最新货源
	private View newCars; // 最新车辆
	private View toZxzx; // 咨询中心
	private View toZhmm; // 找回密码

	/**
	 * initWidget runs first because initWidgetListener calls methods on the view fields; the click
	 * handlers read user only when clicked, so setting it last in initUserInfo still takes effect.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initWidget(this);
		initWidgetListener();
		initUserInfo();
	}

	/**
	 * The hosting activity must implement IGetUserActivity, or the cast throws ClassCastException.
	 * The button group is hidden when a user exists and shown again when none does.
	 */
	private void initUserInfo() {
		IGetUserActivity gua = (IGetUserActivity) getActivity();
		user = gua.getLoginUser();
		Log.e("resume", "user" + user + "   " + (user != null));
		logBtns.setVisibility(user != null ? View.GONE : View.VISIBLE);
	}

	@Override
	public Class<HomeFragment> getClassType() {
		return HomeFragment.class;
	}

	/**
	 * Runs on every resume, so each call replaces the previous click listener on each view rather
	 * than adding another.
	 */
	private void initWidgetListener() {
		// A new TopImgFragment takes the place of the last one in R.id.top_img on every onResume.
		super.getFragmentManager().beginTransaction()
				.replace(R.id.top_img, new TopImgFragment()).commit();
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
		});
		regBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), RegisterActivity.class);
				getActivity().startActivity(intent);
			}
		});
		myBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// user is the field inherited from BaseFragment and set in initUserInfo; with no
				// user isLogin handles the click, otherwise the host switches to the tab with id
				// rb_my, which FragmentFactory maps to MyZdFragment.
				if (user == null)
					isLogin();
				else
					((IMessageActivity) getActivity()).skipFragmentMsg(R.id.rb_my);
			}
		});

		sendGoodsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A non-null user whose mark is not 0 gets CarManageActivity; a null user or mark
				// 0 gets GoodsManageActivity, so logged-out users land on goods management.
				if ((user != null) && user.getMark() != 0) {
					intent.setClass(getActivity(), CarManageActivity.class);
				} else
					intent.setClass(getActivity(), GoodsManageActivity.class);
				getActivity().startActivity(intent);
			}
		});

		searchGoddsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchGoodsActivity.class);
				getActivity().startActivity(intent);
			}
		});
		searchRouteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SearchRouteActivity.class);
				getActivity().startActivity(intent);
			}
		});
		toWlgzBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens CarPositionActivity with no extras, unlike searchBtn, which adds the wbNo
				// extra.
				Intent intent = new Intent();
				intent.setClass(getActivity(), CarPositionActivity.class);
				getActivity().startActivity(intent);
			}
		});

		newCars.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewCarsActivity.class);
				getActivity().startActivity(intent);
			}
		});
		toZhmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FindPasswordActivity.class);
				getActivity().startActivity(intent);
			}
		});
		toZxzx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ServiceActivity.class);
				getActivity().startActivity(intent);
			}
		});
		newGoods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewGoodsActivity.class);
				getActivity().startActivity(intent);
			}
		});
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read before validation, but it is sent only when validate returns
				// true.
				String wbNo = ydhm.getText().toString();

				// validate checks the annotated ydhm field on this fragment; on failure it reports
				// through the popup callback and returns false, so no activity starts. Example: a
				// 15-character number fails MinLength and nothing opens.
				boolean startFlag = FormValidator.validate(HomeFragment.this,
						new SimpleErrorPopupCallback(getActivity(), true));
				if (startFlag) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							CarPositionActivity.class);
					intent.putExtra("wbNo", wbNo);
					getActivity().startActivity(intent);
				}

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}

	@SyView(R.id.sendGoodsBtn)
	public void setSendGoodsBtn(View sendGoodsBtn) {
		this.sendGoodsBtn = sendGoodsBtn;
	}

	@SyView(R.id.toWlgzBtn)
	public void setToWlgzBtn(View toWlgzBtn) {
		this.toWlgzBtn = toWlgzBtn;
	}

	@SyView(R.id.searchRouteBtn)
	public void setSearchRouteBtn(View searchRouteBtn) {
		this.searchRouteBtn = searchRouteBtn;
	}

	@SyView(R.id.newGoods)
	public void setNewGoods(View newGoods) {
		this.newGoods = newGoods;
	}

	@SyView(R.id.newCars)
	public void setNewCars(View newCars) {
		this.newCars = newCars;
	}

	@SyView(R.id.searchGoddsBtn)
	public void setSearchGoddsBtn(View searchGoddsBtn) {
		this.searchGoddsBtn = searchGoddsBtn;
	}

	@SyView(R.id.myBtn)
	public void setMyBtn(View myBtn) {
		this.myBtn = myBtn;
	}

	@SyView(R.id.loginBtn)
	public void setLoginBtn(TextView loginBtn) {
		this.loginBtn = loginBtn;
	}

	@SyView(R.id.regBtn)
	public void setRegBtn(TextView regBtn) {
		this.regBtn = regBtn;
	}

	@SyView(R.id.toZxzx)
	public void setToZxzx(View toZxzx) {
		this.toZxzx = toZxzx;
	}

	@SyView(R.id.toZhmm)
	public void setToZhmm(View toZhmm) {
		this.toZhmm = toZhmm;
	}

	@SyView(R.id.ydhm)
	public void setYdhm(EditText ydhm) {
		this.ydhm = ydhm;
	}

	@SyView(R.id.searchBtn)
	public void setSearchBtn(View searchBtn) {
		this.searchBtn = searchBtn;
	}

	/**
	 * logBtns receives the whole btn_container group, which initUserInfo shows or hides as one
	 * unit.
	 */
	@SyView(R.id.btn_container)
	public void setLogBtns(View logBtns) {
		this.logBtns = logBtns;
	}

}
