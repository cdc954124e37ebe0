/*
 * Second step of password recovery: it receives the phone number and verification code from
 * FindPasswordActivity, asks for the new password twice, and submits all three through
 * UserService.zhUpPass. The reply arrives as WHAT_YZCG on the handler. The handler always shows
 * the server message. When status is true, it also clears the logged-in user and moves to
 * LoginActivity. Nothing is sent until checkPass has copied a confirmed password into passStr.
 */
package com.teltetec.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.activity.LoginActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.service.UserService;

import org.json.JSONObject;

public class FindPasswordTowActivity extends BaseActivity<FindPasswordTowActivity> {
	 
	 private EditText pass;//新密码
	 private EditText pass2;//第二次密码
	 private Button nextBtn;//下一步
	 
	 private TextView phoneText;//手机号码
	 
	 private String passStr;
	 private String phoneStr;
	 private String codeStr;//第一步填写的验证码，由服务器校验
	 
	 public static final int WHAT_YZCG=202;//验证成功
 	 
	 private RequestQueue queue;
	 private UserService service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_find_password2);
		super.initReturnBtn();
		super.initWidget(this);
		queue = getRequestQueue();
		service= new UserService(this, handler, queue);
		initWidgetListener();
		// The extras are read after the listener is attached. The click handler reads phoneStr and
		// codeStr only when tapped, so by then they are filled.
		initWidgetInfo();
	}
	

	private void initWidgetListener(){
		
		 nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkPass()){
					service.zhUpPass(phoneStr, passStr, codeStr);
				}				
			}
		});
	}
	
	private void initWidgetInfo(){
		Intent intent=getIntent();
		phoneStr=intent.getStringExtra("phone");
		codeStr=intent.getStringExtra("code");
		// append adds the number after whatever text the layout already gives the TextView, rather
		// than replacing it.
		phoneText.append(phoneStr);
	}
	
	/**
	 * Only the exact empty string is rejected, so a password of spaces passes if both fields
	 * match. For example, "abc" against "abd" shows the mismatch toast and leaves passStr
	 * unchanged.
	 */
	private boolean checkPass(){
		boolean flag=false;
		String vs1=pass.getText().toString();
		String vs2=pass2.getText().toString();
		if("".equals(vs1)){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!vs1.equals(vs2)){
			Toast.makeText(this, "两次输入的密码不一致，请确认后输入", Toast.LENGTH_SHORT).show();
		}else{
			passStr=vs1;
			flag= true;
		}
		
		return flag;
	}
	 private Handler handler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_YZCG:
				JSONObject jo = (JSONObject) msg.obj;
				try {
					Toast.makeText(FindPasswordTowActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					// The toast is shown before status is read, so the message still appears when
					// a missing status key makes getBoolean throw into the catch.
					boolean flag=jo.getBoolean("status");
					if(flag){
						// user is cleared before LoginActivity opens, so no earlier session object
						// survives the password change.
						user=null;
						Intent intent= new Intent();
						intent.setClass(FindPasswordTowActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	public Class<FindPasswordTowActivity> getClassType() {
		return FindPasswordTowActivity.class;
	}
	@SyView(R.id.pass)
	public void setPass(EditText pass) {
		this.pass = pass;
	}
	@SyView(R.id.pass2)
	public void setPass2(EditText pass2) {
		this.pass2 = pass2;
	}
	@SyView(R.id.phone)
	public void setPhoneText(TextView phoneText) {
		this.phoneText = phoneText;
	}
	@SyView(R.id.next)
	public void setNextBtn(Button nextBtn) {
		this.nextBtn = nextBtn;
	}
	
}
