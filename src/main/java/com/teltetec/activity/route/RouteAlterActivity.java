/*
 * Lets a user create a new route or edit an existing one, with start and destination cities,
 * prices, transport hours and two optional paid services. onCreate reads the launching Intent to
 * choose add or edit mode and fill the form, then wires the listeners. Pressing submit runs
 * packInfo to turn the form into a flat map of request parameters, validates the @NotEmpty fields,
 * and hands the map to RouteService.alter. The reply arrives on myHandler as a WHAT_ALTER message,
 * and a true status shows a success toast and closes the screen. editFlag is set once from the
 * Intent and steers the title, the extra edit keys sent and the toast wording.
 */
package com.teltetec.activity.route;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.Route;
import com.teltetec.model.CitySelectFunction;
import com.teltetec.service.RouteService;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RouteAlterActivity extends BaseActivity<RouteAlterActivity> {

	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText cfd;
	private EditText cfjd;
	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText mdd;
	private EditText mddjd;
	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText qhjg;
	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText zhjg;
	private CheckBox dshkc;
	private CheckBox smlhc;
	private EditText dshk;
	private EditText smlh;
	@NotEmpty(messageId = R.string.v_not_null, order = 1)
	private EditText yssc;

	private RouteService service;
	/**
	 * Holds the last price parsed for each optional service. Unchecking a service's box resets its
	 * price to 0, so packInfo sends 0 for a service that is off.
	 */
	private float dshkq = 0;
	private float smlhq = 0;
	private Button submit;
	/**
	 * True when the screen is launched with the boolean extra "flag" set; it is read once in
	 * initWidgetInfo.
	 */
	private boolean editFlag = false;
	/**
	 * Identity and stats of the route being edited, copied from the passed Route; packInfo sends
	 * them back unchanged in edit mode.
	 */
	private int routeId;
	private int cid;
	private float avgScore;
	private int deals;

	private RequestQueue queue;

	/**
	 * The what value myHandler answers for the reply to a save request.
	 */
	public static final int WHAT_ALTER = 201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_route_alert);
		// The widget fields are assigned only by the @SyView setters below. The listener and info
		// steps that follow dereference them, so those setters must have run by this point.
		super.initWidget(this);
		super.initReturnBtn();
		initWidgetListener();
		initWidgetInfo();
		queue = getRequestQueue();
		// The service is built after the listeners are wired, which works because it is only used
		// when submit is clicked.
		service = new RouteService(this, myHandler, queue);
	}

	/**
	 * 处理业务逻辑
	 */
	private Handler myHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_ALTER:
				try {
					// A failed cast or a missing "status" key lands in the catch, which shows no
					// toast.
					JSONObject jo = (JSONObject) msg.obj;
					boolean status = jo.getBoolean("status");
					String title;
					// The toast wording follows the mode: edit mode uses the 修改 prefix and add
					// mode uses the 添加 prefix.
					if (editFlag) {
						title = "修改";
					} else {
						title = "添加";
					}
					if (status) {
						Toast.makeText(RouteAlterActivity.this,
								title + "信息成功。", Toast.LENGTH_SHORT).show();
						// Only a success closes the screen; on failure the form stays filled so
						// the user can submit again.
						finish();
					} else {
						Toast.makeText(RouteAlterActivity.this,
								title + "信息失败。", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化界面信息
	 */
	private void initWidgetInfo() {
		Intent intent = getIntent();
		editFlag = intent.getBooleanExtra("flag", false);
		if (editFlag) {
			((TextView) returnTitleBtn).setText(" 修改路线信息");
			// obj comes from the base activity. In edit mode it must be a Route whose car is
			// non-null, or the cast or getCar().getId() fails.
			Route route = (Route) obj;
			routeId = route.getId();
			cid = route.getCar().getId();
			avgScore = route.getAvgScore();
			deals = route.getDeals();
			cfd.setText(route.getFroms());
			cfjd.setText(route.getFromStreet());
			mdd.setText(route.getTos());
			mddjd.setText(route.getTosStreet());
			// Numeric values become text by concatenating them with an empty string.
			yssc.setText(route.getTransHours() + "");
			qhjg.setText(route.getLightPrice()+"");
			zhjg.setText(route.getHeavyPrice()+"");
		} else {
			String froms = intent.getStringExtra("froms");
			String tos = intent.getStringExtra("tos");
			// Both extras must be present and non-empty to prefill the form. If either is missing,
			// only cfd is set, to the user's province and city joined by a comma, and mdd stays
			// blank.
			if (froms != null && tos != null && !"".equals(froms)
					&& !"".equals(tos)) {
				cfd.setText(froms);
				mdd.setText(tos);
			} else {
				cfd.setText(user.getProvince() + "," + user.getCity());
			}
		}
	}

	/**
	 * 注册监听器
	 */
	private void initWidgetListener() {
		// 出发地：点击显示城市选择框
		cfd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is made on each click, and it writes the chosen city into the field
				// it is shown for.
				CitySelectFunction csf = new CitySelectFunction(
						RouteAlterActivity.this);
				csf.show(cfd);
			}
		});
		// 目的地：点击显示城市选择框
		mdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CitySelectFunction csf = new CitySelectFunction(
						RouteAlterActivity.this);
				csf.show(mdd);
			}
		});
		// 代收货款选择
		dshkc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box shows the price field. Unchecking hides it and zeroes the
				// stored price, so an old value is not sent.
				if (isChecked) {
					dshk.setVisibility(View.VISIBLE);
				} else {
					dshk.setVisibility(View.GONE);
					dshkq = 0;
				}
			}
		});
		// 上门揽货
		smlhc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					smlh.setVisibility(View.VISIBLE);
				} else {
					smlh.setVisibility(View.GONE);
					smlhq = 0;
				}
			}
		});
		// 提交
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is built before validation, so packInfo parses the service prices even
				// when checkInfo then rejects the form.
				Map<String, String> params = packInfo();
				if (checkInfo(params)) {
					service.alter(params, editFlag);
				}
			}
		});
	}

	/**
	 * 校验表单输入
	 * 
	 * @param params
	 * @return 校验是否通过
	 */
	private boolean checkInfo(Map<String, String> params) {
		// The result comes from FormValidator over this activity's @NotEmpty fields, and failures
		// are reported through SimpleErrorPopupCallback.
		return FormValidator.validate(this,
				new SimpleErrorPopupCallback(this, true));
	}

	/**
	 * 打包所有的数据
	 */
	private Map<String, String> packInfo() {
		Map<String, String> params = new HashMap<String, String>();
		// userId is always sent; route.id, deals, avgScore and car.id are added only in edit mode.
		params.put("userId", user.getId() + "");
		if (editFlag) {
			params.put("route.id", routeId + "");
			params.put("route.deals", deals + "");
			params.put("route.avgScore", avgScore + "");
			params.put("route.car.id", cid + "");
		}
		// Each service keeps the index of its price slot: 0 for 代收货款, 1 for 上门揽货. A checked
		// service's price is read from its field, which takes digits and one point only, so the
		// leading "0" reads a blank field or a lone point as 0.
		if (dshkc.isChecked()) {
			params.put("serviceName[0]", "代收货款");
			dshkq = Float.parseFloat("0" + dshk.getText());
		}
		if (smlhc.isChecked()) {
			params.put("serviceName[1]", "上门揽货");
			smlhq = Float.parseFloat("0" + smlh.getText());
		}
		// Both price slots are always sent, but names go only for checked services. For example,
		// with only 上门揽货 checked at "15", servicePrice[0] is "0.0" and servicePrice[1] is "15.0".
		params.put("servicePrice[0]", dshkq + "");
		params.put("servicePrice[1]", smlhq + "");
		params.put("route.froms", cfd.getText().toString());
		params.put("route.fromStreet", cfjd.getText().toString());
		params.put("route.tos", mdd.getText().toString());
		params.put("route.tosStreet", mddjd.getText().toString());
		// These text fields are sent exactly as typed, with no number parsing here.
		params.put("route.transHours", yssc.getText().toString());
		params.put("route.heavyPrice", zhjg.getText().toString());
		params.put("route.lightPrice", qhjg.getText().toString());
		return params;
	}

	@Override
	public Class<RouteAlterActivity> getClassType() {
		return RouteAlterActivity.class;
	}

	@SyView(R.id.cfd)
	public void setCfd(EditText cfd) {
		this.cfd = cfd;
	}

	@SyView(R.id.cfjd)
	public void setCfjd(EditText cfjd) {
		this.cfjd = cfjd;
	}

	@SyView(R.id.mdd)
	public void setMdd(EditText mdd) {
		this.mdd = mdd;
	}

	@SyView(R.id.mddjd)
	public void setMddjd(EditText mddjd) {
		this.mddjd = mddjd;
	}

	@SyView(R.id.qhjg)
	public void setQhjg(EditText qhjg) {
		this.qhjg = qhjg;
	}

	@SyView(R.id.zhjg)
	public void setZhjg(EditText zhjg) {
		this.zhjg = zhjg;
	}

	@SyView(R.id.dshkc)
	public void setDshkc(CheckBox dshkc) {
		this.dshkc = dshkc;
	}

	@SyView(R.id.smlhc)
	public void setSmlhc(CheckBox smlhc) {
		this.smlhc = smlhc;
	}

	@SyView(R.id.dshk)
	public void setDshk(EditText dshk) {
		this.dshk = dshk;
	}

	@SyView(R.id.smlh)
	public void setSmlh(EditText smlh) {
		this.smlh = smlh;
	}

	@SyView(R.id.go)
	public void setSubmit(Button submit) {
		this.submit = submit;
	}

	@SyView(R.id.yssc)
	public void setYssc(EditText yssc) {
		this.yssc = yssc;
	}

}
