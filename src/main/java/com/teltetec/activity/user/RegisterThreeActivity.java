/*
 * Last registration screen: it shows the phone number and user type passed in the starting intent
 * and closes when the login button is pressed.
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

public class RegisterThreeActivity extends BaseActivity<RegisterThreeActivity> {

	private TextView phone;
	private Button toLoginBtn;
	private TextView mark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_register3);
		super.initWidget(this);
		initWidgetListener();
		// Runs after initWidget and the listener setup, since it writes into the phone and mark
		// view fields held by the @SyView setters.
		initWidgetInfo();
	}
	private void initWidgetInfo() {
		Intent intent = super.getIntent();
		phone.setText(intent.getStringExtra("phone"));
		// A missing mark extra reads as 0 and keeps the first label; any non-zero value, for
		// example 1, switches to the second label.
		int markInt = intent.getIntExtra("mark", 0);
		String markStr = "普通用户";
		if(markInt!=0){
			markStr="车辆用户";
		}
		// append keeps any text the mark view already has and adds the label after it.
		mark.append(markStr);
	}
	private void initWidgetListener() {
		toLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish only closes this screen; no other screen is started here.
				finish();
			}
		});
	}
	@SyView(R.id.phone)
	public void setPhone(TextView phone) {
		this.phone = phone;
	}
	@Override
	public Class<RegisterThreeActivity> getClassType() {
		return RegisterThreeActivity.class;
	}
	@SyView(R.id.to_login_btn)
	public void setToLoginBtn(Button toLoginBtn) {
		this.toLoginBtn = toLoginBtn;
	}
	@SyView(R.id.mark)
	public void setMark(TextView mark) {
		this.mark = mark;
	}

}
