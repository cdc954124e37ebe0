/*
 * Shows the bank card details held in the current user object, and its button opens
 * BankCardEditActivity. The text is refilled in onResume, so values the editor writes into user
 * show on return.
 */
package com.teltetec.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;

public class BankCardActivity extends BaseActivity<BankCardActivity> {

	private TextView khh;

	private TextView kh;

	private TextView name;

	private Button editBtn;

	@Override
	protected void onResume() {

		// Runs on every resume, not only on create, so the text follows changes made to user while
		// this screen was hidden.
		initWidgetInfo();

		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_bankcard);
		super.initReturnBtn();
		super.initWidget(this);

		initWidgetListener();

	}

	private void initWidgetInfo() {

		// Concatenating with "" turns a null value into the text "null" instead of throwing.
		khh.setText(user.getOpenBank() + "");

		kh.setText(user.getBankNum() + "");

		name.setText(user.getBankName() + "");

	}

	private void initWidgetListener() {

		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(BankCardActivity.this,
						BankCardEditActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public Class<BankCardActivity> getClassType() {
		return BankCardActivity.class;
	}
	@SyView(R.id.bankcard_name)
	public void setKhh(TextView khh) {
		this.khh = khh;
	}
	@SyView(R.id.bc_update_btn)
	public void setEditBtn(Button editBtn) {
		this.editBtn = editBtn;
	}
	@SyView(R.id.bankcard_no)
	public void setKh(TextView kh) {
		this.kh = kh;
	}
	@SyView(R.id.bankcard_num)
	public void setName(TextView name) {
		this.name = name;
	}

}
