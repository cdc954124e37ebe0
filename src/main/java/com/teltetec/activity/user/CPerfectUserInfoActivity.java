/*
 * Collects the fields needed to complete a user profile and uploads them, with picked images, as
 * one multipart post. initWidgetInfo reads the user's mark: mark 0 hides three image fields and
 * sends one file, and any other mark sends four. Each image field opens a content picker, and
 * onActivityResult writes the file name and path back into the field recorded in tv. On submit,
 * checkInfo reads and checks the inputs, packInfo builds params and formFiles, the annotation
 * validator runs, and SocketHttpRequester posts. The outcome comes back to handler as WHAT_SUBMIT.
 */
package com.teltetec.activity.user;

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

public class CPerfectUserInfoActivity extends BaseActivity<CPerfectUserInfoActivity> {

	private TextView phone;

	private TextView name;

	/**
	 * Matches a letter followed by 5 to 17 word characters, 6 to 18 in all: "a12345" passes and
	 * "123456" fails.
	 */
	@RegExp(value = "^[a-zA-Z]\\w{5,17}$"
	, messageId = R.string.v_password)
	private EditText password;

	@RegExp(value = "^[a-zA-Z]\\w{5,17}$"
	, messageId = R.string.v_password)
	private EditText passwords;

	private Spinner sex;

	private EditText birth;

	private EditText address;

	/**
	 * Equal maximum and minimum make exactly 18 characters the only accepted length.
	 */
	@MaxLength(value = 18, messageId = R.string.v_length_id_code)
	@MinLength(value = 18, messageId = R.string.v_length_id_code)
	private EditText idNum;

	private EditText aliPay;

	private EditText identity_img;

	private EditText driving_img;

	private EditText vehicle_img;

	private EditText licence_img;

	private Button submitBtn;
	
	/**
	 * Holds the image field clicked last; OnImgClick sets it before launching the picker, and
	 * onActivityResult writes into it.
	 */
	private EditText tv;
	
	private String phoneStr;

	private String nameStr;

	private String passwordStr;

	private String passwordsStr;

	/**
	 * Holds the spinner position of the chosen sex, sent as is; it stays 0 until a selection event
	 * arrives.
	 */
	private int sexStr = 0;

	private String birthStr;

	private String province;

	private String city;

	private String idNumStr;

	private String aliPayStr;

	private String identity_imgStr;

	private String driving_imgStr;

	private String vehicle_imgStr;

	private String licence_imgStr;

	public static final int WHAT_SUBMIT = 1001;

	private SocketHttpRequester shr;

	/**
	 * Length of formFiles, either 1 or 4, set by initWidgetInfo from the user's mark.
	 */
	private int ffLen = 0;

	/**
	 * True for mark 0; it also picks the upload URL and limits packInfo to the identity image.
	 */
	private boolean userMark = true;

	private FormFile[] formFiles = null;

	private Map<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_perfect);
		super.initReturnBtn();
		super.initWidget(this);

		initWidgetInfo();
		initWidgetListener();
		

		shr = new SocketHttpRequester(this, handler);
	}

	private void initWidgetInfo() {
		phone.setText(user.getPhone());
		userMark = user.getMark() == 0;
		// Mark 0 hides the three extra image fields, so only the identity image is picked and
		// sent.
		if (userMark) {
			driving_img.setVisibility(View.GONE);
			vehicle_img.setVisibility(View.GONE);
			licence_img.setVisibility(View.GONE);
			ffLen = 1;
		} else {
			ffLen = 4;
		}
	}

	private void initWidgetListener() {

		sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				sexStr = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// checkInfo must run first, because packInfo reads the strings it copies.
				boolean flag = checkInfo();

				if (flag) {
					// params and formFiles are built before the validator runs, so a failed
					// validation leaves them built but unsent.
					packInfo();
					boolean startFlag =FormValidator.validate(CPerfectUserInfoActivity.this,
							new SimpleErrorPopupCallback(CPerfectUserInfoActivity.this, true));
					if (startFlag) {
						try {
							// The URL is the base address plus a path chosen by userMark.
							shr.post(
									getString(R.string.config_zdwlpt_base_url)
											+ getString(userMark ? R.string.url_user_perfect_0
													: R.string.url_user_perfect_1),
									params, formFiles, WHAT_SUBMIT);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		});

		identity_img.setOnClickListener(new OnImgClick(identity_img));
		driving_img.setOnClickListener(new OnImgClick(driving_img));
		vehicle_img.setOnClickListener(new OnImgClick(vehicle_img));
		licence_img.setOnClickListener(new OnImgClick(licence_img));

		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CitySelectFunction csf = new CitySelectFunction(
						CPerfectUserInfoActivity.this);
				csf.show(address);
			}
		});

		birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeSelectFunction tsf = new TimeSelectFunction(
						CPerfectUserInfoActivity.this);
				tsf.showDate(birth);
			}
		});
	}

	private void packInfo() {
		params = new HashMap<String, String>();
		params.put("user.phone", phoneStr);
		params.put("user.name", nameStr);
		params.put("user.pwd", passwordStr);
		params.put("user.sex", sexStr + "");
		params.put("user.birth", birthStr);
		params.put("user.province", province);
		params.put("user.city", city);
		params.put("user.IDCard", idNumStr);
		params.put("user.alipayAccount", aliPayStr);
		// userId comes from the user object, not from the form.
		params.put("userId", user.getId() + "");
		// Sized by ffLen, so indexes 1 to 3 exist only when userMark is false, which matches the
		// branch below.
		formFiles = new FormFile[ffLen];
		// The hint of each image field holds the selected file's full path
		formFiles[0] = new FormFile(identity_imgStr, new File(identity_img
				.getHint().toString()), "idCardFile",
				"application/octet-stream");

		if (!userMark) {
			formFiles[1] = new FormFile(driving_imgStr, new File(driving_img
					.getHint().toString()), "driverLnFile",
					"application/octet-stream");

			formFiles[2] = new FormFile(vehicle_imgStr, new File(vehicle_img
					.getHint().toString()), "drivingLnFile",
					"application/octet-stream");

			formFiles[3] = new FormFile(licence_imgStr, new File(licence_img
					.getHint().toString()), "jobLnFile",
					"application/octet-stream");
		}
	}

	/**
	 * Both checks run even after one fails, so a mismatched password pair and a bad area show two
	 * messages; the result is false if either fails.
	 */
	private boolean checkInfo() {

		boolean flag = true;

		phoneStr = phone.getText().toString();
		nameStr = name.getText().toString();
		passwordStr = password.getText().toString();
		passwordsStr = passwords.getText().toString();


		if (!passwordStr.equals(passwordsStr)) {
			showMessage("两次密码输入不一致");
			flag = false;
		}

		birthStr = birth.getText().toString();
		// Only text with exactly one comma passes: "A,B" gives province A and city B, while "A",
		// "A,B,C" and "A," fail, since split drops trailing empty parts.
		String [] astrs = address.getText().toString().split(",");
		if(astrs.length == 2){
			province = astrs[0];
			city = astrs[1];
		}else{
			showMessage("请正确选择所在地区");
			flag = false;
		}
		idNumStr = idNum.getText().toString();
		aliPayStr = aliPay.getText().toString();

		// The text of each image field is the picked file's name, which packInfo passes as the
		// FormFile's first argument.
		identity_imgStr = identity_img.getText().toString();
		driving_imgStr = driving_img.getText().toString();
		vehicle_imgStr = vehicle_img.getText().toString();
		licence_imgStr = licence_img.getText().toString();

		return flag;
	}

	private Handler handler = new BaseHandler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_SUBMIT:
				Log.e("upload", msg.obj.toString());
				// parseBoolean is true only for "true" in any letter case; any other reply text
				// counts as a failure.
				if (Boolean.parseBoolean(msg.obj.toString()))
				{
					Toast.makeText(CPerfectUserInfoActivity.this,
							"提交成功，等待管理员审核", Toast.LENGTH_SHORT).show();
					user.setStatus(2);
					finish();
				}
				else {
					Toast.makeText(CPerfectUserInfoActivity.this,
							"提交失败，请重新提交", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Records which field it serves in tv, then asks for any image through ACTION_GET_CONTENT with
	 * request code 1.
	 */
	private class OnImgClick implements View.OnClickListener {
		private EditText view;

		public OnImgClick(EditText view) {
			this.view = view;
		}

		@Override
		public void onClick(View arg0) {
			tv = view;
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// The request code is not checked, so any OK result is written into tv; a cancelled pick
		// leaves the field unchanged.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			Log.e("uri", uri.getPath()); 
			// This local map shadows the params field, and only its "path" entry is read.
			Map<String, String> params = ImageUtil.uri2filePath(uri, this);
			
			File file = new File(params.get("path"));
			tv.setText(file.getName());
			// The hint keeps the full path that packInfo turns into the uploaded File, while the
			// text shows only the name.
			tv.setHint(params.get("path"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Class<CPerfectUserInfoActivity> getClassType() {
		return CPerfectUserInfoActivity.class;
	}
	@SyView(R.id.user_perfect_phone)
	public void setPhone(TextView phone) {
		this.phone = phone;
	}
	@SyView(R.id.user_perfect_name)
	public void setName(TextView name) {
		this.name = name;
	}
	@SyView(R.id.user_perfect_password)
	public void setPassword(EditText password) {
		this.password = password;
	}
	@SyView(R.id.user_perfect_password2)
	public void setPasswords(EditText passwords) {
		this.passwords = passwords;
	}
	@SyView(R.id.user_perfect_sex)
	public void setSex(Spinner sex) {
		this.sex = sex;
	}
	@SyView(R.id.user_perfect_birth)
	public void setBirth(EditText birth) {
		this.birth = birth;
	}
	@SyView(R.id.user_perfect_address)
	public void setAddress(EditText address) {
		this.address = address;
	}
	@SyView(R.id.user_perfect_idNum)
	public void setIdNum(EditText idNum) {
		this.idNum = idNum;
	}
	@SyView(R.id.user_perfect_aliPay)
	public void setAliPay(EditText aliPay) {
		this.aliPay = aliPay;
	}
	@SyView(R.id.user_perfect_identity_img)
	public void setIdentity_img(EditText identity_img) {
		this.identity_img = identity_img;
	}
	@SyView(R.id.user_perfect_driving_img)
	public void setDriving_img(EditText driving_img) {
		this.driving_img = driving_img;
	}
	@SyView(R.id.user_perfect_vehicle_img)
	public void setVehicle_img(EditText vehicle_img) {
		this.vehicle_img = vehicle_img;
	}
	@SyView(R.id.user_perfect_licence_img)
	public void setLicence_img(EditText licence_img) {
		this.licence_img = licence_img;
	}
	@SyView(R.id.perfect_btn)
	public void setSubmitBtn(Button submitBtn) {
		this.submitBtn = submitBtn;
	}

	
	
}
