/*
 * First step of password recovery: the user enters a phone number, can ask UserService to send a
 * verification code, and types the code received. Both click listeners validate by copying the
 * EditTexts into phoneStr and codeStr. Those strings therefore always hold the values last
 * checked. The reply to a send request reaches the handler, which only shows the server's message.
 * When both checks pass, the next button forwards phone and code as extras to
 * FindPasswordTowActivity and closes this screen. The code is not verified here.
 */
package com.teltetec.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.service.UserService;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity<FindPasswordActivity> {
	
	 private Button sendCode;//发送验证码
	 private Button nextBtn;//下一步
	 
	 private EditText phone;//手机号码
	 private EditText code;//验证码
	 
	 public static final int WHAT_SENDCODE=201;//发送验证码
	 
	 private String phoneStr;//手机号码
	 private String codeStr;//验证码
 	 
	 private RequestQueue queue;
	 private UserService service;	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_find_password);
		super.initReturnBtn();
		super.initWidget(this);	
		queue = getRequestQueue();
		// UserService is handed the handler, so its replies, such as WHAT_SENDCODE, arrive in
		// handleMessage on this activity.
		service= new UserService(this, handler, queue);		
		// Must follow initWidget, because the listeners dereference widget fields that are
		// assigned only through the @SyView setters.
		initWidgetListener();
	}
	
	private void initWidgetListener(){
		
		sendCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkPhone()){
					service.sendZhCode(phoneStr);
					// The label changes right after the request call. Nothing stops further taps,
					// so each tap calls sendZhCode again.
					sendCode.setText("重新发送");
				}				
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// && short-circuits. With a bad phone number, checkCode never runs and the user
				// sees only the phone toast.
				if(checkPhone()&&checkCode()){
					Intent intent= new Intent();
					intent.setClass(FindPasswordActivity.this, FindPasswordTowActivity.class);
					intent.putExtra("phone", phoneStr);
					intent.putExtra("code", codeStr);
					startActivity(intent);
					finish();
				}
				
			}
		});
	}
	
	/**
	 * Returns true only for a non-blank value of exactly 11 characters. The length test uses the
	 * untrimmed text, so " 2345678901 " (12 chars) shows the length toast.
	 */
	private boolean checkPhone(){
		boolean flag=false;
		phoneStr= phone.getText().toString();
		if(phoneStr==null||"".equals(phoneStr.trim())){
			Toast.makeText(this,"手机号码不能为空" , Toast.LENGTH_SHORT).show();
		}else{
			if (phoneStr.length() !=11){
				Toast.makeText(this, "手机号码长度为11位", Toast.LENGTH_SHORT).show();
			} else{
				flag= true;
			}
		}
		
		return flag;
	}
	/**
	 * Same rule as checkPhone, but for a 6-character code. "12345" fails the length check; a field
	 * of spaces only fails the blank check.
	 */
	private boolean checkCode(){
		boolean flag=false;
		codeStr= code.getText().toString();
		if(codeStr==null||"".equals(codeStr.trim())){
			Toast.makeText(this,"验证码不能为空" , Toast.LENGTH_SHORT).show();
		}else{
			if (codeStr.length() !=6){
				Toast.makeText(this, "验证码长度为6位", Toast.LENGTH_SHORT).show();
			}else{
				flag= true;
			}
		}
		
		return flag;
	}
	 private Handler handler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SENDCODE:
				JSONObject jo = (JSONObject) msg.obj;
				try {
					Toast.makeText(FindPasswordActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public Class<FindPasswordActivity> getClassType() {
		return FindPasswordActivity.class;
	}
	@SyView(R.id.sendCode)
	public void setSendCode(Button sendCode) {
		this.sendCode = sendCode;
	}
	@SyView(R.id.next)
	
	public void setNextBtn(Button nextBtn) {
		this.nextBtn = nextBtn;
	}
	@SyView(R.id.phone)
	public void setPhone(EditText phone) {
		this.phone = phone;
	}
	@SyView(R.id.code)
	
	public void setCode(EditText code) {
		this.code = code;
	}
	
	
}
