/*
 * Provides an online help form: the user picks an image, submits, or taps a hotline view. Tapping
 * the file field opens the system image picker. onActivityResult turns the returned Uri into a
 * path through ImageUtil, and shows the file name as text and the full path as the hint.
 * Submitting shows a loading dialog, waits a random delay on a worker thread, then posts
 * WHAT_SUBMIT to handler. On the main thread the handler hides the dialog, closes the screen and
 * confirms with a toast.
 */
package com.teltetec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.util.ImageUtil;

import java.io.File;
import java.util.Map;

/**
 * 
 * 在线服务界面
 * 
 * 
 */
public class ServiceActivity extends BaseActivity<ServiceActivity> {
	/**
	 * Message code that handler reacts to after the submit delay.
	 */
	public static final int WHAT_SUBMIT = 201;
	private EditText fileEdit;
	private Button submitBtn;
	private View kfdh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLogin();
		super.setContentView(R.layout.activity_service);
		
		initReturnBtn();
		// The @SyView setters have to fill the widget fields before initWidgetListener uses them.
		initWidget(this);
		initWidgetListener();
	}
	
	private void initWidgetListener(){
		fileEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1; onActivityResult checks only the result code, not this value.
				startActivityForResult(intent, 1);
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		kfdh.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// ACTION_CALL dials straight away and needs the CALL_PHONE permission on Android.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SUBMIT:
				// The dialog is dismissed before finish() so it does not outlive the activity
				// window.
				hideLoadingDialog();
				finish();
				Toast.makeText(ServiceActivity.this, "问题已经提交成功，请等待管理员回复", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the field unchanged; only RESULT_OK reads the returned data.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			Log.e("uri", uri.getPath());
            Map<String, String> params = ImageUtil.uri2filePath(uri, this);
            // The map's "path" entry is the file path: its name becomes the text and the full path
            // is kept in the hint.
            File file = new File(params.get("path"));
            fileEdit.setText(file.getName());
            fileEdit.setHint(params.get("path"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void submit(){
		showLoadingDialog("正在提交...");
		new Thread() {
			@Override
			public void run() {
				try {
					// Math.random() is in [0, 1), so the delay is 0 to 1999 ms; for example 0.4
					// gives 800 ms.
					int time = (int)(2000*Math.random());
					Thread.sleep(time);
					// The result goes through handler so the UI work runs on the main thread.
					Message msg = handler.obtainMessage();
					msg.what = WHAT_SUBMIT;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public Class<ServiceActivity> getClassType() {
		return ServiceActivity.class;
	}

	@SyView(R.id.submit_btn)
	public void setSubmitBtn(Button submitBtn) {
		this.submitBtn = submitBtn;
	}

	@SyView(R.id.file)
	public void setFileEdit(EditText fileEdit) {
		this.fileEdit = fileEdit;
	}

	@SyView(R.id.kfdh)
	public void setKfdh(View kfdh) {
		this.kfdh = kfdh;
	}
	
}
