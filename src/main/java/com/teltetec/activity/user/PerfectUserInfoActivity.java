/*
 * Profile-completion form for a logged-in user. The phone comes from user; the user fills in name,
 * password twice, birth date, region, sex and ID number. Submitting runs checkInfo, then packInfo,
 * then the annotation rules via FormValidator. The form is posted through SocketHttpRequester only
 * when both checkInfo and the validator pass. userMark, derived from user.getMark(), selects the
 * endpoint. The reply returns to the handler as WHAT_SUBMIT; on success the in-memory user is
 * updated and the screen closes. OnImgClick and onActivityResult form an image-picking path that
 * writes the chosen file into whichever EditText tv refers to.
 */
package com.teltetec.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.model.CitySelectFunction;
import com.teltetec.model.TimeSelectFunction;
import com.teltetec.util.FormFile;
import com.teltetec.util.ImageUtil;
import com.teltetec.util.SocketHttpRequester;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善用户信息
 *
 */
public class PerfectUserInfoActivity extends BaseActivity<PerfectUserInfoActivity> {

	public static final int WHAT_SUBMIT = 1001;
	
	private EditText tv;	
	/**
	 * The value must start with a letter followed by 5 to 17 letters, digits or underscores,
	 * giving 6 to 18 characters in total. "a12345" passes; "1abcde" and "abc" fail.
	 */
	@RegExp(messageId = R.string.v_password, value = "^[a-zA-Z]\\w{5,17}$")
	private EditText password;
	@RegExp(messageId = R.string.v_password, value = "^[a-zA-Z]\\w{5,17}$")
	private EditText passwords;//确认密码
	
	private TextView phone;//手机号码
	private TextView name;//用户名
	private EditText address;//所在地区
	private EditText birth;//出生年月
	/**
	 * Max and min are both 18, so only exactly 18 characters are accepted.
	 */
	@MaxLength(messageId = R.string.v_length_id_code, value = 18)
 	@MinLength(messageId = R.string.v_length_id_code, value = 18)
	private EditText idNum;//身份证号码
	private Spinner sex;//性别
	private Button submitBtn;//提交按钮
	
	/**
	 * Holds the spinner position, not a label. It is sent as user.sex and copied into user on
	 * success.
	 */
	private int sexStr=0;//性别
	
	private String phoneStr;
	private String nameStr;
	private String passwordStr;
	private String passwordsStr;
	private String birthStr;
	private String idNumStr;
	private String province;
	private String city;
	
	
	private int ffLen=0;
	/**
	 * True when user.getMark() is 0. It selects url_user_perfect_0 over url_user_perfect_1 when
	 * posting.
	 */
	private boolean userMark=true;
	private FormFile[] formFiles = null;
	private SocketHttpRequester shr;

	private Map<String,String> params;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_perfect);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetInfo();
		initWidgetListener();
		shr= new SocketHttpRequester(this, handler);
	}
	
	private void initWidgetInfo(){
		phone.setText(user.getPhone());
		userMark= user.getMark()==0;
		if(userMark){
			ffLen=1;
		}else{
			ffLen=4;
		}
	}

	private void initWidgetListener() {				
		sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				sexStr=position;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag=checkInfo();
				if(flag){					
					packInfo();
					// Runs after packInfo, so params are built even when the annotation rules then
					// fail; in that case the post is skipped.
					boolean startFlag = FormValidator.validate(PerfectUserInfoActivity.this, new SimpleErrorPopupCallback(PerfectUserInfoActivity.this, true));
					//**=================准备更新图片===============*/
					formFiles= new FormFile[0];
					if(startFlag){
						try {
							// The URL is the base address resource plus the path resource for this
							// user's mark. WHAT_SUBMIT tags the reply so the handler can recognise
							// it.
							shr.post(getString(R.string.config_zdwlpt_base_url)+getString(userMark?R.string.url_user_perfect_0:R.string.url_user_perfect_1), params, formFiles, WHAT_SUBMIT);
					}catch (Exception e){
						e.printStackTrace();
					}
					}
				}				
			}
		});
		
		address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				CitySelectFunction csf = new CitySelectFunction(PerfectUserInfoActivity.this);
				csf.show(address);
			}
		});
		birth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				TimeSelectFunction tsf = new TimeSelectFunction(PerfectUserInfoActivity.this);
				tsf.showDate(birth);
			}
		});
	}
	

	private void packInfo(){
		params= new HashMap<String, String>();
		params.put("user.phone", phoneStr);
		params.put("user.name", nameStr);
		params.put("user.pwd", passwordStr);
		params.put("user.sex", sexStr+"");
		params.put("user.birth", birthStr);
		params.put("user.province", province);
		params.put("user.city", city);
		params.put("user.IDCard", idNumStr);
		params.put("userId", user.getId()+"");		
		
	}
	
	/**
	 * Collects every field and reports each problem separately, so a password mismatch and a bad
	 * region can both show messages. Returns false if any check failed. The region must split on
	 * commas into exactly two parts: "A,B" gives province A and city B. "A" or "A,B,C" fails and
	 * leaves province and city at their previous values.
	 */
	private boolean checkInfo(){
		boolean flag=true;
		phoneStr= phone.getText().toString();
		nameStr= name.getText().toString();
		passwordStr=password.getText().toString();
		passwordsStr=passwords.getText().toString();
		// Only equality is compared here. The regex on both password fields is checked later by
		// FormValidator.
		if(!passwordStr.equals(passwordsStr)){
			showMessage("两次密码输入不一致");
			flag=false;
		}
		birthStr=birth.getText().toString();
		String str=address.getText().toString();
		String[] strs=str.split(",");
		if(strs.length==2){
			province=strs[0];
			city=strs[1];			
		}else{
			flag=false;
			showMessage("请正确选择所在地区");
		}
		idNumStr=idNum.getText().toString();
		
		return flag;
	}

	private Handler handler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SUBMIT:
				Log.e("upload",msg.obj.toString());
				// parseBoolean is true only for the text "true" in any letter case, so every other
				// reply body counts as failure.
				if(Boolean.parseBoolean(msg.obj.toString())){
					Toast.makeText(PerfectUserInfoActivity.this, "提交成功，希望尽快进行实名制认证", Toast.LENGTH_SHORT).show();
					//=====更新USER信息
					user.setStatus(3);
					user.setName(nameStr);
					user.setSex(sexStr);
					user.setCity(city);
					user.setProvince(province);
					finish();
				}else{
					Toast.makeText(PerfectUserInfoActivity.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles RESULT_OK from any request code. It relies on data being present and on tv
		// having been set by OnImgClick before the picker opened.
		if(resultCode == Activity.RESULT_OK){
			//获取图片路径
			Uri uri=data.getData();
			Log.e("uri", uri.getPath());
			Map<String, String> params=ImageUtil.uri2filePath(uri, this);
			File file=new File(params.get("path"));
			tv.setText(file.getName());
			// The file name is shown as the text, while the full path is kept in the hint.
			tv.setHint(params.get("path"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public Class<PerfectUserInfoActivity> getClassType() {
		return PerfectUserInfoActivity.class;
	}
	@SyView(R.id.phone)
	public void setPhone(TextView phone) {
		this.phone = phone;
	}
	@SyView(R.id.name)
	public void setName(TextView name) {
		this.name = name;
	}
	@SyView(R.id.password)
	public void setPassword(EditText password) {
		this.password = password;
	}
	@SyView(R.id.passwords)
	public void setPasswords(EditText passwords) {
		this.passwords = passwords;
	}
	@SyView(R.id.sex)
	public void setSex(Spinner sex) {
		this.sex = sex;
	}
	
	@SyView(R.id.submitBtn)
	public void setSubmitBtn(Button submitBtn) {
		this.submitBtn = submitBtn;
	}

	@SyView(R.id.birth)
	public void setBirth(EditText birth) {
		this.birth = birth;
	}

	@SyView(R.id.address)
	public void setAddress(EditText address) {
		this.address = address;
	}

	@SyView(R.id.idNum)
	public void setIdNum(EditText idNum) {
		this.idNum = idNum;
	}

	/**
	 * 打开图库选择图片
	 */
	private class OnImgClick implements View.OnClickListener{

		private EditText view;
		public OnImgClick(EditText view){
			this.view = view;
		}
		@Override
		public void onClick(View v) {
			// Storing the target field in tv lets onActivityResult know which EditText receives
			// the picked image.
			tv = this.view;
			Intent intent = new Intent();  
		    intent.setType("image/*");  
		    intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);
		}		
	}
}
