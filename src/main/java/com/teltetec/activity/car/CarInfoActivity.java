/*
 * Shows the details of one car and links to its route list. onCreate checks login and binds the
 * views. It then fills them from the Car held in the inherited obj field, appending each value
 * after the label text already in the view. The route button opens RouteManageActivity with the
 * car's id, while the violation and edit buttons have empty click handlers. The handler reacts to
 * codes 102 and 103 carrying a JSON reply: on a true status it toasts and closes the screen,
 * otherwise it toasts the server's msg.
 */
package com.teltetec.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.activity.route.RouteManageActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.Car;
import com.teltetec.service.CarService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 显示车辆的详细信息
 *
 */
public class CarInfoActivity extends BaseActivity<CarInfoActivity> {
	private TextView cphm; //车牌号码
	private Button lxBtn; //路线按钮
	private Button wzBtn; //违章按钮
	private Button xgBtn; //修改按钮
	private TextView cllx; //车辆类型
	private TextView clxh; //车辆型号
	private TextView gmrq; //购买日期
	private TextView clrj; //车辆容积
	private TextView clzz; //车辆载重
	private TextView yssc; //运营时长
	private TextView lxfs; //联系方式

	private RequestQueue queue;
	private CarService service;
	private Car car;

	/**
	 * Both cases read a JSONObject with a boolean status and a string msg. A missing key raises
	 * JSONException, which is only printed and leaves the screen open.
	 */
	private Handler myHandler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jo;
			switch (msg.what) {
			case 102:
				jo = (JSONObject) msg.obj;
				try {
					// Code 102 shows a fixed deletion-success text on success rather than the
					// server's msg.
					if (jo.getBoolean("status")) {
						Toast.makeText(CarInfoActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						CarInfoActivity.this.finish();
					} else {
						Toast.makeText(CarInfoActivity.this, jo.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 103:
				jo = (JSONObject) msg.obj;
				try {
					if (jo.getBoolean("status")) {
						Toast.makeText(CarInfoActivity.this, jo.getString("msg"),
								Toast.LENGTH_SHORT).show();
						CarInfoActivity.this.finish();
					} else {
						Toast.makeText(CarInfoActivity.this, jo.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		super.setContentView(R.layout.activity_car_info);
		super.initReturnBtn();
		super.initWidget(this);
		// initWidgetInfo runs before service is created and reads only obj and resources.
		initWidgetInfo();
		initWidgetListener();
		queue = getRequestQueue();
		service = new CarService(this, myHandler, queue);
	}

	private void initWidgetInfo() {
		// obj must be a Car, or this cast throws ClassCastException.
		car = (Car)obj;
		// append keeps the label text from the layout and adds the value after it. Numeric fields
		// become strings through +"".
		cphm.append(car.getCarNumber());
		// carType is used as an index into the car_type string array, so it must lie between 0 and
		// the array length minus 1.
		cllx.append(getResources().getStringArray(R.array.car_type)[car.getCarType()]);
		clxh.append(car.getModel());
		clrj.append(car.getVolume()+"");
		clzz.append(car.getMaxload()+"");
		lxfs.append(car.getDriverPhone());
		yssc.append(car.getTransHours()+"");
		// buyTime is shown in yyyy-MM-dd form.
		gmrq.append(TimeUtil.formatTime(car.getBuyTime(), "yyyy-MM-dd"));
	}

	private void initWidgetListener() {
		lxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CarInfoActivity.this, RouteManageActivity.class);
				// Passes the car's id under the extra key carId.
				intent.putExtra("carId", car.getId());
				startActivity(intent);
			}
		});
		wzBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		xgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

	@Override
	public Class<CarInfoActivity> getClassType() {
		return CarInfoActivity.class;
	}

	@SyView(2131361811)
	public void setCphm(TextView cphm) {
		this.cphm = cphm;
	}

	@SyView(2131361819)
	public void setLxBtn(Button lxBtn) {
		this.lxBtn = lxBtn;
	}

	@SyView(2131361820)
	public void setWzBtn(Button wzBtn) {
		this.wzBtn = wzBtn;
	}

	@SyView(2131361821)
	public void setXgBtn(Button xgBtn) {
		this.xgBtn = xgBtn;
	}

	@SyView(2131361812)
	public void setCllx(TextView cllx) {
		this.cllx = cllx;
	}

	@SyView(2131361813)
	public void setClxh(TextView clxh) {
		this.clxh = clxh;
	}

	@SyView(2131361814)
	public void setGmrq(TextView gmrq) {
		this.gmrq = gmrq;
	}

	@SyView(2131361815)
	public void setClrj(TextView clrj) {
		this.clrj = clrj;
	}

	@SyView(2131361816)
	public void setClzz(TextView clzz) {
		this.clzz = clzz;
	}

	@SyView(2131361817)
	public void setYssc(TextView yssc) {
		this.yssc = yssc;
	}

	@SyView(2131361818)
	public void setLxfs(TextView lxfs) {
		this.lxfs = lxfs;
	}

}
