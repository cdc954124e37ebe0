/*
 * Edits the user's bank card through a bank spinner and two required text fields. A click runs the
 * annotation validator, copies the inputs into khhStr, khStr and nameStr, and, if they are valid,
 * sends them through UserService.upBank. The reply arrives on handler as WHAT_EDIT. Its msg is
 * shown, and when status is true the copied strings are written into user and the screen closes.
 */
package com.teltetec.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.service.UserService;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import org.json.JSONObject;

public class BankCardEditActivity extends BaseActivity<BankCardEditActivity> {

	private Spinner khh;

	@NotEmpty(order = 1, messageId = R.string.v_not_null)
	private EditText kh;

	@NotEmpty(order = 1, messageId = R.string.v_not_null)
	private EditText name;

	private Button editBtn;

	public final static int WHAT_EDIT = 401;

	private String khhStr;

	private String khStr;

	private String nameStr;

	private RequestQueue queue;

	private UserService service;

	/**
	 * getPosition maps a bank name to its index in this array, and the spinner selection is set
	 * from that index.
	 */
	private String[] strs = { 
			"郑州银行",
			"中国工商银行",
			"中国农业银行",
			"中国银行", 
			"中国建设银行",
			"交通银行",
			"兴业银行", 
			"招商银行",
			"中国民生银行",
			"",
			"上海浦东发展银行" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_bankcard_edit);
		super.initReturnBtn();
		super.initWidget(this);

		initWidgetInfo();
		initWidgetListener();

		queue = getRequestQueue();
		service = new UserService(this, handler, queue);

	}

	private void initWidgetInfo() {
		// With no stored card number, only the name field is prefilled, from the user's own name.
		if (user.getBankNum() != null) {
			khh.setSelection(getPosition(user.getOpenBank()));
			kh.setText(user.getBankNum() + "");

			name.setText(user.getBankName() + "");
		} else {
			name.setText(user.getName());
		}

	}

	private void initWidgetListener() {

		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				boolean flag = checkInfo();

				if (flag) {
					service.upBank(user.getId(), khhStr, khStr, nameStr);
				}

			}
		});

	}

	/**
	 * The inputs are copied even when validation fails, but only a true result leads to a request.
	 */
	private boolean checkInfo() {
		boolean startFlag = FormValidator.validate(this,
				new SimpleErrorPopupCallback(this, true));

		khhStr = khh.getSelectedItem().toString();
		khStr = kh.getText().toString();
		nameStr = name.getText().toString();

		return startFlag;
	}

	/**
	 * Returns the index of the first equal entry, so "交通银行" gives 5; a name not in the list, or
	 * null, gives 0.
	 */
	private int getPosition(String str) {
		int len = 0;
		for (String s : strs) {
			if (s.equals(str))
				return len;
			len++;
		}
		return 0;
	}

	private Handler handler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WHAT_EDIT:
				try {
					// A reply missing msg or status throws and is only logged; when only status is
					// missing, the toast has already been shown.
					JSONObject jo = (JSONObject) msg.obj;
					Toast.makeText(BankCardEditActivity.this,
							jo.getString("msg"), Toast.LENGTH_SHORT).show();
					boolean info = jo.getBoolean("status");
					if (info) {
						// These are the values copied by the click that sent the request.
						user.setBankName(nameStr);
						user.setBankNum(khStr);
						user.setOpenBank(khhStr);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public Class<BankCardEditActivity> getClassType() {
		return BankCardEditActivity.class;
	}

	@SyView(R.id.bankcard_name)
	public void setKhh(Spinner khh) {
		this.khh = khh;
	}

	@SyView(R.id.bc_update_btn)
	public void setEditBtn(Button editBtn) {
		this.editBtn = editBtn;
	}

	@SyView(R.id.bankcard_no)
	public void setKh(EditText kh) {
		this.kh = kh;
	}

	@SyView(R.id.bankcard_num)
	public void setName(EditText name) {
		this.name = name;
	}

}
