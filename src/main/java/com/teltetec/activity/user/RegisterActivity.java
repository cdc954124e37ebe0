/*
 * First registration step: the user picks a registration type, can open a region picker and an
 * explanation panel, and enters an 11-character phone number. The register button runs
 * FormValidator on the annotated fields. If they are valid, it passes the phone and the mark value
 * to RegisterTwoActivity and closes this screen. A change listener keeps mark in step with the
 * radio group: 0 for reg_rb1 and 1 for any other button.
 */
package com.teltetec.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.model.CitySelectFunction;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

/**
 * 注册第一步
 *
 */
public class RegisterActivity extends BaseActivity<RegisterActivity> {
	
    private RadioGroup markRg;//单选框
    private TextView zdfw_btn;//点击按钮
    private ImageView reg_btn;//注册按钮
    private TextView returnBtn;//返回按钮
    private LinearLayout zdfw_ll;//注册说明
    private EditText reg_city;//所在地区
    /**
     * The order values set the sequence of checks: emptiness first, then the two length rules. Max
     * and min are both 11, which means exactly 11 characters.
     */
    @NotEmpty(messageId = R.string.v_not_null, order = 1)
    @MaxLength(messageId = R.string.v_length_phone, order = 2, value = 11)
    @MinLength(messageId = R.string.v_length_phone, order = 3, value = 11)
    private EditText reg_username;
    
    private int mark=0;//注册类型
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_register);
		super.initWidget(this);
		initWidgetListener();
	}

	private void initWidgetListener() {
		// The initial check happens before the change listener is attached. The listener does not
		// see it, so mark is set to 0 by hand.
		markRg.check(R.id.reg_rb1);
		mark=0;
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zdfw_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the explanation panel hides it; zdfw_btn shows it again.
				v.setVisibility(View.GONE);
			}
		});
		zdfw_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zdfw_ll.setVisibility(View.VISIBLE);
			}
		});
		
		reg_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				CitySelectFunction csf = new CitySelectFunction(RegisterActivity.this);
				// The picker is given reg_city as its target. That field's value is not among the
				// extras sent to the next step.
				csf.show(reg_city);
			}
		});	
		
		markRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			    // Reads the checked id from the group rather than from checkedId. Either way, any
			    // button other than reg_rb1 gives mark 1.
			    if(group.getCheckedRadioButtonId()==R.id.reg_rb1){
			    	mark=0;
			    }
				else{
			    	mark=1;
			    }					
			}
		});

		reg_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				boolean startFlag = FormValidator.validate(RegisterActivity.this, new SimpleErrorPopupCallback(RegisterActivity.this, true));
				if(startFlag){
					Intent intent= new Intent();
					intent.putExtra("phone", reg_username.getText().toString());
					intent.putExtra("mark", mark);
					intent.setClass(RegisterActivity.this, RegisterTwoActivity.class);
					startActivity(intent);
					finish();
				}	
			}
		});
	}
	@SyView(R.id.reg_btn)
	public void setReg_btn(ImageView reg_btn) {
		this.reg_btn = reg_btn;
	}
	@SyView(R.id.markRg)
	public void setMarkRg(RadioGroup markRg) {
		this.markRg = markRg;
	}
	@SyView(R.id.reg_city)
	public void setReg_city(EditText reg_city) {
		this.reg_city = reg_city;
	}
	@SyView(R.id.reg_username)
	public void setReg_username(EditText reg_username) {
		this.reg_username = reg_username;
	}
	@SyView(R.id.zdfw_btn)
	public void setZdfw_btn(TextView zdfw_btn) {
		this.zdfw_btn = zdfw_btn;
	}
	@SyView(R.id.zdfw_ll)
	public void setZdfw_ll(LinearLayout zdfw_ll) {
		this.zdfw_ll = zdfw_ll;
	}
	@SyView(R.id.returnBtn)
	public void setReturnBtn(TextView returnBtn) {
		this.returnBtn = returnBtn;
	}
	@Override
	public Class<RegisterActivity> getClassType() {
		return RegisterActivity.class;
	}
	
	
}
