/*
 * Profile-completion screen that uploads document photos for the logged-in user. The user's mark
 * decides the form: mark 0 hides the three vehicle-document rows and sends only the identity
 * photo, while any other mark sends four. Tapping a photo field opens the system image picker; the
 * chosen file's name goes into that field's text and its full path into its hint, which packInfo
 * later reads. Submitting builds the parameter map and FormFile array, posts them through
 * SocketHttpRequester to a URL chosen by the mark, and the result returns to handler as
 * WHAT_SUBMIT.
 */
package com.teltetec.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.util.FormFile;
import com.teltetec.util.ImageUtil;
import com.teltetec.util.SocketHttpRequester;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善用户信息界面
 */
public class ZPerfectUserInfoActivity extends BaseActivity<ZPerfectUserInfoActivity> {
	/**
	 * Tag passed to shr.post and matched in handler to recognise the upload result.
	 */
	public static final int WHAT_SUBMIT = 1001;
	// 电话
	private TextView phone;
	private String phoneStr;
	// 身份证照片
	private EditText identity_img;
	private String identity_imgStr;
	// 驾驶证照片
	private EditText driving_img;
	private String driving_imgStr;
	// 行车证照片
	private EditText vehicle_img;
	private String vehicle_imgStr;
	// 从业资格证照片
	private EditText licence_img;
	private String licence_imgStr;
	// 完善提交按钮
	private Button submitBtn;
	// socket请求工具类
	private SocketHttpRequester shr;
	/**
	 * Rebuilt by packInfo on every submit; the keys are the form field names sent with the upload.
	 */
	private Map<String, String> params;
	// 附件个数
	private int ffLen = 0;
	// 驾驶证，行车证，从业资格证
	private View jszll;
	private View xczll;
	private View cyzll;
	// 用户标示
	private boolean userMark = true; // (0:普通货主,1:车辆管理员,默认是普通货主)
	/**
	 * Sized by ffLen in packInfo: slot 0 always holds the identity photo, and slots 1 to 3 exist
	 * only for a non-zero mark.
	 */
	private FormFile[] formFiles = null;
	// 当前选择图片的输入框
	private EditText tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_zperfect);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetInfo();
		initWidgetListener();
		// Created last; it only needs handler, which is set during field initialisation, and is
		// first used on a submit click.
		shr=new SocketHttpRequester(this, handler);
	}

	private void initWidgetInfo() {
		phone.setText(user.getPhone());
		// Mark 0 makes userMark true, which hides the extra rows, sets one attachment and later
		// selects url_user_perfect_0; mark 1 gives userMark false and four attachments.
		userMark = (user.getMark()==0);
		if(userMark){
			//普通用户，都不要显示！
			jszll.setVisibility(View.GONE);
			xczll.setVisibility(View.GONE);
			cyzll.setVisibility(View.GONE);
			ffLen=1;
		}else{
			ffLen=4;
		}
	}

	private void initWidgetListener() {
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean startFlag;
				boolean flag = checkInfo();
				if (flag) {
					// packInfo runs before validation, so params and formFiles are rebuilt even
					// when the validator then stops the upload.
					packInfo();
					startFlag = FormValidator.validate(ZPerfectUserInfoActivity.this,
							new SimpleErrorPopupCallback(
									ZPerfectUserInfoActivity.this, true));
					if (startFlag) {
						try {
							// The path is the configured base URL followed by one of two endpoint
							// strings chosen by userMark; any exception thrown while posting is
							// only printed.
							shr.post(
									// 路径
									getString(R.string.config_zdwlpt_base_url)
									+getString(userMark?R.string.url_user_perfect_0:R.string.url_user_perfect_1)
									// 参数
									,params, 
									// 附件
									formFiles, 
									// 标识
									WHAT_SUBMIT
							);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		//==============选择图片=====================
		identity_img.setOnClickListener(new OnImgClick(identity_img));
		driving_img.setOnClickListener(new OnImgClick(driving_img));
		vehicle_img.setOnClickListener(new OnImgClick(vehicle_img));
		licence_img.setOnClickListener(new OnImgClick(licence_img));
	}

	/**
	 * 打包参数
	 */
	private void packInfo() {
		params = new HashMap<String, String>();
		params.put("user.phone", phoneStr);
		// The numeric id is sent as its decimal text.
		params.put("userId", user.getId()+"");
		params.put("userPreFlag", "true");
		// The array length must match the slots filled below: 1 for mark 0 and 4 otherwise, with
		// ffLen fixed once in initWidgetInfo.
		formFiles = new FormFile[ffLen];
		// The file is built from the hint, where onActivityResult stores the full path, while the
		// field text supplies the name string passed first.
		formFiles[0]=new FormFile(
				identity_imgStr, 
				new File(identity_img.getHint().toString()), 
				"idCardFile", // 身份证 键
				"application/octet-stream"
		);
		// Only a non-zero mark adds the three vehicle documents, each under its own form key.
		if(!userMark){
			//车，多了三个！
			formFiles[1]=new FormFile(
					driving_imgStr, 
					new File(driving_img.getHint().toString()), 
					"driverLnFile", // 驾驶证 键
					"application/octet-stream"
			);
			formFiles[2]=new FormFile(
					vehicle_imgStr, 
					new File(vehicle_img.getHint().toString()), 
					"drivingLnFile", // 行车证 键
					"application/octet-stream"
			);
			formFiles[3]=new FormFile(
					licence_imgStr, 
					new File(licence_img.getHint().toString()), 
					"jobLnFile", // 从业资格证 键
					"application/octet-stream"
			);
		}
		
	}

	/**
	 * 点击提交按钮时，读取界面上填写的信息
	 */
	private boolean checkInfo() {
		// Copies the current field texts into the strings packInfo reads; it always returns true,
		// so it never blocks a submit.
		phoneStr = phone.getText().toString();
		identity_imgStr = identity_img.getText().toString();
		driving_imgStr = driving_img.getText().toString();
		vehicle_imgStr = vehicle_img.getText().toString();
		licence_imgStr = licence_img.getText().toString();
		return true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the target field unchanged; the request code is not checked, so
		// every OK result fills whichever field tv points to.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			Log.e("uri", uri.getPath());
			// uri2filePath returns a map whose path entry is the local file path; for example
			// /sdcard/DCIM/a.jpg puts a.jpg in the text and the full path in the hint.
			Map<String, String> params = ImageUtil.uri2filePath(uri, this);
			File file = new File(params.get("path"));
			tv.setText(file.getName());
			tv.setHint(params.get("path"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private Handler handler=new BaseHandler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_SUBMIT:
				Log.e("upload", msg.obj.toString());
				// Boolean.parseBoolean accepts only the text true, ignoring case; any other reply
				// counts as failure.
				if(Boolean.parseBoolean(msg.obj.toString())){
					Toast.makeText(ZPerfectUserInfoActivity.this, "提交成功，等待管理员审核", Toast.LENGTH_SHORT).show();
					// Marks the shared user as submitted before closing, so later reads of
					// realFlag on this user object see 1.
					user.setRealFlag(1);
					finish();
				}else{
					Toast.makeText(ZPerfectUserInfoActivity.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	//图片点击事件
	private class OnImgClick implements View.OnClickListener{
		/**
		 * The field this listener fills; it is copied into tv on click so onActivityResult knows
		 * which field the picked image belongs to.
		 */
		private EditText view;
		public OnImgClick(EditText view) {
			this.view=view;
		}
		@Override
		public void onClick(View arg0) {
			// tv is shared by all four listeners, so it must be set before the picker starts.
			tv=view;
			Intent intent = new Intent();  
		    /*开启Pictures画面Type设定为image */  
		    intent.setType("image/*");  
		    /*使用Intent.ACTION_GET_CONTENT这个Action */  
		    intent.setAction(Intent.ACTION_GET_CONTENT);   
		    /*取得相片后返回本画面 */  
		    startActivityForResult(intent, 1); 
		}
	}

	@Override
	public Class<ZPerfectUserInfoActivity> getClassType() {
		return ZPerfectUserInfoActivity.class;
	}

	
	@SyView(R.id.phone)
	public void setPhone(TextView phone) {
		this.phone = phone;
	}

	@SyView(R.id.identity_img)
	public void setIdentity_img(EditText identity_img) {
		this.identity_img = identity_img;
	}

	@SyView(R.id.driving_img)
	public void setDriving_img(EditText driving_img) {
		this.driving_img = driving_img;
	}

	@SyView(R.id.vehicle_img)
	public void setVehicle_img(EditText vehicle_img) {
		this.vehicle_img = vehicle_img;
	}

	@SyView(R.id.licence_img)
	public void setLicence_img(EditText licence_img) {
		this.licence_img = licence_img;
	}
	@SyView(R.id.submit_btn)
	public void setSubmitBtn(Button submitBtn) {
		this.submitBtn = submitBtn;
	}
	@SyView(R.id.jszll)
	public void setJszll(View jszll) {
		this.jszll = jszll;
	}
	@SyView(R.id.xczll)
	public void setXczll(View xczll) {
		this.xczll = xczll;
	}
	@SyView(R.id.cyzll)
	public void setCyzll(View cyzll) {
		this.cyzll = cyzll;
	}
}
