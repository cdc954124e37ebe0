/*
 * Collects a new car's details in a form, lets the user pick a photo from the device, and posts
 * both as one multipart request. Tapping the photo view opens a content picker. onActivityResult
 * decodes, shrinks and rotates the chosen image for display and records its file name and path.
 * Tapping submit runs the annotation-driven form validation, then packInfo builds the parameter
 * map and the formFiles array. The shared SocketHttpRequester then posts them to the base URL
 * joined with the add-car path, tagged WHAT_ADD.
 */
package com.teltetec.activity.car;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.util.FormFile;
import com.teltetec.util.ImageUtil;
import com.teltetec.util.SocketHttpRequester;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 添加车辆
 *
 */
public class CarAlterActivity extends BaseActivity<CarAlterActivity> {
	/**
	 * What-code handed to shr.post with each submission.
	 */
	public static final int WHAT_ADD = 201;
	public static final int WHAT_EDIT = 202;

	// 车牌照
	private ImageView cpz;
	// 车牌号码
	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText carNum;
	// 购买时间
	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText gmsj;
	// 营运时长
	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText yssc;
	// 车辆类型
	private Spinner carType;
	// 车辆容积
	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText cltj;
	// 最大载重
	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText zzl;

	private Button submit;

	/**
	 * Has no cases of its own, so every message goes straight on to BaseHandler. It is the handler
	 * shr is built with in onCreate.
	 */
	private Handler handler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Parts sent with the post. packInfo replaces the array before every submission, so it follows
	 * the most recently picked image.
	 */
	private FormFile[] formFiles;

	private SocketHttpRequester shr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_car_add);
		super.initReturnBtn();
		// initWidget runs before initWidgetListener, which calls methods on cpz and submit and so
		// needs them already set by the @SyView setters.
		super.initWidget(this);
		initWidgetListener();
		shr = new SocketHttpRequester(this, handler);
	}

	private void initWidgetListener() {
		cpz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent();
                 intent.setType("image/*");
                 intent.setAction(Intent.ACTION_GET_CONTENT);
                 // Request code 1 is not checked on return: onActivityResult treats any OK result
                 // as an image pick.
                 startActivityForResult(intent, 1);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
	}

	/**
	 * Nothing is sent when validation fails, because the popup callback shows the error instead.
	 * Exceptions from post are only printed, so the user sees no message on that path.
	 */
	private void submit() {
		boolean flag = checkInfo();
		if (flag) {
			Map<String, String> params = packInfo();
			try {
				shr.post(getString(R.string.config_zdwlpt_base_url)
						+ getString(R.string.url_add_car), params, formFiles,
						WHAT_ADD);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean checkInfo() {
		return FormValidator.validate(this,
				new SimpleErrorPopupCallback(this, true));
	}
	
    /**
     * Both are set together by onActivityResult and stay null until an image is picked, which
     * packInfo reads as no attachment.
     */
    private String imgName;
    private String imgPath;

	/**
	 * The keys carry the "car." prefix except userId. carType sends the selected item's text, not
	 * its position. formFiles is rebuilt on each call with one part named "image", built from the
	 * imgName and imgPath left by the last picked image, or with none while no image was picked.
	 */
	public Map<String, String> packInfo() {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("car.carNumber", carNum.getText().toString());
		params.put("car.carType", carType.getSelectedItem().toString());		
		params.put("car.buyTime", gmsj.getText().toString());
		params.put("car.volume", cltj.getText().toString());
		params.put("car.maxload", zzl.getText().toString());
		params.put("car.transHours", yssc.getText().toString());
		params.put("car.driverPhone", user.getPhone());
		params.put("userId", user.getId()+"");
		
	    formFiles  = new FormFile[imgPath == null ? 0 : 1];
	    if (imgPath != null) {
	    	formFiles[0] = new FormFile(imgName,new File(imgPath),"image","application/octet-stream");
	    }
		return params;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A canceled or failed pick leaves the previous image, name and path in place.
	    if (resultCode == RESULT_OK) {
	        //获取选中图片的路径
	        Uri uri = data.getData();
	        Log.e("uri", uri.toString());
	        ContentResolver cr = this.getContentResolver();
	        try {
	            InputStream in = cr.openInputStream(uri);
	            Bitmap bitmap = BitmapFactory.decodeStream(in);
	            in.close();
	            /* 将Bitmap设定到ImageView */
	            Bitmap b =  ImageUtil.compressImage(bitmap,  cpz);
	            b = ImageUtil.compressImage(b, 200);
	            b = ImageUtil.rotationImage(b,  cpz);
	            cpz.setImageBitmap(b);
	            // Only the display copy is processed. The upload uses the original file at the
	            // resolved path, not the shrunk bitmap.
	            Map<String, String> uriMap = ImageUtil.uri2filePath(uri, this);
	            File file = new File(uriMap.get("path"));
	            imgName = file.getName();
	            imgPath = uriMap.get("path");
	        } catch (IOException e) {
	            // An I/O failure while reading the stream happens before the assignments above, so
	            // imgName and imgPath keep their earlier values.
	            Log.e("Exception", e.getMessage(),e);
	        }

	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Class<CarAlterActivity> getClassType() {
		return CarAlterActivity.class;
	}

	@SyView(R.id.car_cpz)
	public void setCpz(ImageView cpz) {
		this.cpz = cpz;
	}

	@SyView(R.id.car_submit)
	public void setSubmit(Button submit) {
		this.submit = submit;
	}

	@SyView(R.id.car_number)
	public void setCarNum(EditText carNum) {
		this.carNum = carNum;
	}

	@SyView(R.id.car_gmsj)
	public void setGmsj(EditText gmsj) {
		this.gmsj = gmsj;
	}

	@SyView(R.id.car_year)
	public void setYssc(EditText yssc) {
		this.yssc = yssc;
	}

	@SyView(R.id.car_type)
	public void setCarType(Spinner carType) {
		this.carType = carType;
	}

	@SyView(R.id.car_rj)
	public void setCltj(EditText cltj) {
		this.cltj = cltj;
	}

	@SyView(R.id.car_zz)
	public void setZzl(EditText zzl) {
		this.zzl = zzl;
	}

}
