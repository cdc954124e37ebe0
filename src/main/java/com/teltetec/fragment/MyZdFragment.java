/*
 * Runs the my-account tab. A visitor without a logged-in user is sent to LoginActivity and back to
 * the home tab; otherwise each menu item is wired on resume to open its activity. Menu items use
 * two small listeners: one opens a fixed activity with optional string extras, the other opens
 * WayBillActivity with a flag. The user comes from the static BaseActivity.user, and some targets
 * depend on its mark, bank fields and realFlag; name and phone are appended once status is 3.
 */
package com.teltetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.LoginActivity;
import com.teltetec.activity.ServiceActivity;
import com.teltetec.activity.goods.GoodsManageActivity;
import com.teltetec.activity.my.MessageActivity;
import com.teltetec.activity.my.SqActivity;
import com.teltetec.activity.my.TsActivity;
import com.teltetec.activity.route.RouteManageActivity;
import com.teltetec.activity.user.BankCardActivity;
import com.teltetec.activity.user.BankCardEditActivity;
import com.teltetec.activity.user.ZPerfectUserInfoActivity;
import com.teltetec.activity.waybill.WayBillActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.activity.IMessageActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.fragment.BaseFragment;
import com.teltetec.service.WayBillService;

import java.util.Map;
import java.util.Map.Entry;

public class MyZdFragment extends BaseFragment<MyZdFragment> {

	private TextView username;
	private TextView phone;
	private TextView myMsgNum;
	private TextView myCjjlNum;
	private TextView myTxl;
	private TextView myTxlNum;
	private TextView myTs;
	private TextView myYj;
	private View mySq, dfkBtn, dshBtn, dpjBtn;
	private TextView myFb, myMsg;
	private TextView jycs;
	private TextView myBank;
	private TextView mySmrz;// 实名认证

	@Override
	public void onResume() {
		super.onResume();
		// With no user nothing is wired, so the view fields and their listeners stay unset for
		// this resume.
		user = BaseActivity.user;
		if (user != null) {
			initWidget(this);
			initWidgetListener();
			initWidgetInfo();
		}
	}

	private void initWidgetListener() {
		myMsg.setOnClickListener(new OnMenuClick<MessageActivity>(
				MessageActivity.class));
		
		myFb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Both branches put flag 2; only the target differs: goods management for mark 0,
				// route management otherwise.
				if (user.getMark() == 0) {
					intent.putExtra("flag", 2);
					intent.setClass(MyZdFragment.this.getActivity(),
							GoodsManageActivity.class);
				} else {
					intent.putExtra("flag", 2);
					
					intent.setClass(MyZdFragment.this.getActivity(),
							RouteManageActivity.class);
				}
				startActivity(intent);
			}
		});
		
		myTs.setOnClickListener(new OnMenuClick<TsActivity>(TsActivity.class));
		mySq.setOnClickListener(new OnMenuClick<SqActivity>(SqActivity.class));
		// The flags reach WayBillActivity as the "flag" extra. myCjjlNum below reuses FLAG_DPJ,
		// so it opens the same list as dpjBtn.
		dfkBtn.setOnClickListener(new OnWbClick(WayBillService.FLAG_DFK));
		dshBtn.setOnClickListener(new OnWbClick(WayBillService.FLAG_DSH));
		dpjBtn.setOnClickListener(new OnWbClick(WayBillService.FLAG_DPJ));
		myTxl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Handled by the inherited skipConstructionActivity rather than by an OnMenuClick.
				skipConstructionActivity();
			}
		});
		myYj.setOnClickListener(new OnMenuClick<ServiceActivity>(
				ServiceActivity.class));
		// If any of bankName, bankNum or openBank is null the item opens the edit screen; only
		// with all three present does it open BankCardActivity.
		if (user != null
				&& (user.getBankName() == null || user.getBankNum() == null || user
						.getOpenBank() == null))
			myBank.setOnClickListener(new OnMenuClick<BankCardEditActivity>(
					BankCardEditActivity.class));
		else
			myBank.setOnClickListener(new OnMenuClick<BankCardActivity>(
					BankCardActivity.class));
		// When realFlag is 0 the item shows and opens ZPerfectUserInfoActivity. Otherwise it is
		// hidden.
		if (user != null && user.getRealFlag() == 0) {
			mySmrz.setVisibility(View.VISIBLE);
			mySmrz.setOnClickListener(new OnMenuClick<ZPerfectUserInfoActivity>(
					ZPerfectUserInfoActivity.class));
		} else
			mySmrz.setVisibility(View.GONE);
		myMsgNum.setOnClickListener(new OnMenuClick<MessageActivity>(
				MessageActivity.class));
		myCjjlNum.setOnClickListener(new OnWbClick(WayBillService.FLAG_DPJ));
	}

	private void initWidgetInfo() {
		// Reads BaseActivity.user again, so it reflects the static value at this moment rather
		// than the one onResume checked.
		user = BaseActivity.user;
		// Appending only while the text has at most four characters keeps later resumes from
		// appending again, because a non-empty name pushes the length past four. Example: a
		// 2-character label plus a 3-character name gives 5, so the next resume skips.
		if (user != null && user.getStatus() == 3
				&& username.getText().toString().length() <= 4) {
			username.append(user.getName());
			phone.append(user.getPhone());
		}
	}

	@Override
	public Class<MyZdFragment> getClassType() {
		return MyZdFragment.class;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before onResume, and the host must implement IMessageActivity. The view is still
		// inflated and returned after the redirect, so the tab gets a layout either way.
		if (BaseActivity.user == null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			((IMessageActivity) getActivity()).skipFragmentMsg(R.id.rb_home);
		}
		View view = inflater.inflate(R.layout.fragment_my56, container, false);

		return view;
	}

	@SyView(R.id.myMsg)
	public void setMyMsg(TextView myMsg) {
		this.myMsg = myMsg;
	}

	@SyView(R.id.mySq)
	public void setMySq(View mySq) {
		this.mySq = mySq;
	}

	@SyView(R.id.myFb)
	public void setMyFb(TextView myFb) {
		this.myFb = myFb;
	}

	@SyView(R.id.myTs)
	public void setMyTs(TextView myTs) {
		this.myTs = myTs;
	}

	@SyView(R.id.username)
	public void setUsername(TextView username) {
		this.username = username;
	}

	@SyView(R.id.phone)
	public void setPhone(TextView phone) {
		this.phone = phone;
	}

	@SyView(R.id.myMsgNum)
	public void setMyMsgNum(TextView myMsgNum) {
		this.myMsgNum = myMsgNum;
	}

	@SyView(R.id.myCjjlNum)
	public void setMyCjjlNum(TextView myCjjlNum) {
		this.myCjjlNum = myCjjlNum;
	}

	@SyView(R.id.mySmrz)
	public void setMySmrz(TextView mySmrz) {
		this.mySmrz = mySmrz;
	}

	@SyView(R.id.myTxlNum)
	public void setMyTxlNum(TextView myTxlNum) {
		this.myTxlNum = myTxlNum;
	}

	@SyView(R.id.jycs)
	public void setJycs(TextView jycs) {
		this.jycs = jycs;
	}

	@SyView(R.id.myTxl)
	public void setMyTxl(TextView myTxl) {
		this.myTxl = myTxl;
	}

	@SyView(R.id.myYj)
	public void setMyYj(TextView myYj) {
		this.myYj = myYj;
	}

	@SyView(R.id.dfkBtn)
	public void setDfkBtn(View dfkBtn) {
		this.dfkBtn = dfkBtn;
	}

	@SyView(R.id.dshBtn)
	public void setDshBtn(View dshBtn) {
		this.dshBtn = dshBtn;
	}

	@SyView(R.id.dpjBtn)
	public void setDpjBtn(View dpjBtn) {
		this.dpjBtn = dpjBtn;
	}

	@SyView(R.id.myBank)
	public void setMyBank(TextView myBank) {
		this.myBank = myBank;
	}

	/**
	 * Opens activityClass from this fragment, adding objs as string extras when given; this class
	 * uses only the one-argument constructor, so objs stays null.
	 */
	private class OnMenuClick<T> implements OnClickListener {

		private Class<T> activityClass;
		private Map<String, Object> objs;

		public OnMenuClick(Class<T> activityClass) {
			this.activityClass = activityClass;
		}

		public OnMenuClick(Class<T> activityClass, Map<String, Object> objs) {
			this.activityClass = activityClass;
			this.objs = objs;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MyZdFragment.this.getActivity(), activityClass);
			if (objs != null)
				for (Entry<String, Object> me : objs.entrySet())
					intent.putExtra(me.getKey(), me.getValue().toString());
			startActivity(intent);
		}
	}

	/**
	 * Carries the int flag as the "flag" extra; unlike OnMenuClick, it starts the activity through
	 * the host activity.
	 */
	private class OnWbClick implements OnClickListener {

		private int flag;

		public OnWbClick(int flag) {
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("flag", flag);
			intent.setClass(MyZdFragment.this.getActivity(),
					WayBillActivity.class);
			MyZdFragment.this.getActivity().startActivity(intent);
		}

	}

}
