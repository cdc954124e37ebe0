/*
 * Shows the details of one route and its car, and lets the user switch the route's publish status.
 * onCreate builds the widgets, fills them from the Route passed in through the base activity's
 * obj, and wires the fb button. Tapping fb asks RouteService.fb to send the opposite of the
 * current rtStatus. The reply comes to handler as a WHAT_FB message; on success the local route's
 * status is flipped, so the next tap asks for the other state.
 */
package com.teltetec.activity.route;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.Car;
import com.teltetec.entity.Route;
import com.teltetec.service.RouteService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线信息查看
 * 
 */
public class RouteInfoActivity extends BaseActivity<RouteInfoActivity> {

	private TextView cphm;
	private TextView cllx;
	private TextView clxh;
	private TextView gmrq;
	private TextView clrj;
	private TextView clzz;
	private TextView yssc;
	private TextView lxfs;

	private TextView yssj;
	private TextView zhjg;
	private TextView qhjg;
	private TextView clkj;

	private Button sc;
	private Button fb;
	private TextView lx;

	/**
	 * The route being shown. Its rtStatus is the only part changed here, after a successful
	 * publish toggle.
	 */
	private Route route;
	private RouteService service;

	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_route_info);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetInfo();
		initWidgetListener();
		queue = getRequestQueue();
		service = new RouteService(RouteInfoActivity.this, handler, queue);
	}

	private void initWidgetInfo() {
		// obj must be a Route with a non-null Car, or the cast or the car lookups fail.
		route = (Route) obj;
		lx.setText(route.getFroms() + " - " + route.getTos());
		// append adds each value after whatever text the view already holds, with a unit suffix
		// such as 元 or h.
		zhjg.append(route.getHeavyPrice() + "元");
		qhjg.append(route.getLightPrice() + "元");
		yssj.append(route.getTransHours() + "h");
		clkj.append(route.getVolume() + "立方");
		Car car = route.getCar();
		cphm.append(car.getCarNumber());
		// carType is used as an index into the car_type string array, so it must lie within that
		// array's bounds.
		cllx.append(getResources().getStringArray(R.array.car_type)[car
				.getCarType()]);
		clxh.append(car.getModel());
		clrj.append(car.getVolume() + "");
		clzz.append(car.getMaxload() + "");
		lxfs.append(car.getDriverPhone());
		yssc.append(car.getTransHours() + "");
		// TimeUtil formats the purchase time with the pattern yyyy-MM-dd.
		gmrq.append(TimeUtil.formatTime(car.getBuyTime(), "yyyy-MM-dd"));
	}

	/**
	 * 切换路线的发布状态
	 */
	public void initWidgetListener() {
		fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A current status of 0 sends 1, and any other value sends 0.
				service.fb(route.getId(), route.getRtStatus() == 0 ? 1 : 0);
			}
		});
	}

	@Override
	public Class<RouteInfoActivity> getClassType() {
		return RouteInfoActivity.class;
	}

	private Handler handler = new BaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			String message;
			switch (msg.what) {
			// The server's "msg" is shown whether status is true or false.
			case RouteManageActivity.WHAT_FB:
				// A missing "status" or "msg" key is caught below and only printed, with no toast
				// shown.
				JSONObject jo2 = (JSONObject) msg.obj;
				try {
					if (jo2.getBoolean("status")) {
						// The route now has the status just sent, so the next tap sends the other.
						route.setRtStatus(route.getRtStatus() == 0 ? 1 : 0);
						message = jo2.getString("msg");
						Toast.makeText(RouteInfoActivity.this, message,
								Toast.LENGTH_SHORT).show();
					} else {
						message = jo2.getString("msg");
						Toast.makeText(RouteInfoActivity.this, message,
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

	@SyView(R.id.cphm)
	public void setCphm(TextView cphm) {
		this.cphm = cphm;
	}

	@SyView(R.id.yssj)
	public void setYssj(TextView yssj) {
		this.yssj = yssj;
	}

	@SyView(R.id.lxfs)
	public void setLxfs(TextView lxfs) {
		this.lxfs = lxfs;
	}

	@SyView(R.id.zhjg)
	public void setZhjg(TextView zhjg) {
		this.zhjg = zhjg;
	}

	@SyView(R.id.qhjg)
	public void setQhjg(TextView qhjg) {
		this.qhjg = qhjg;
	}

	@SyView(R.id.clkj)
	public void setClkj(TextView clkj) {
		this.clkj = clkj;
	}

	@SyView(R.id.sc)
	public void setSc(Button sc) {
		this.sc = sc;
	}

	@SyView(R.id.fb)
	public void setFb(Button fb) {
		this.fb = fb;
	}

	@SyView(R.id.lx)
	public void setLx(TextView lx) {
		this.lx = lx;
	}

	@SyView(R.id.cllx)
	public void setCllx(TextView cllx) {
		this.cllx = cllx;
	}

	@SyView(R.id.clxh)
	public void setClxh(TextView clxh) {
		this.clxh = clxh;
	}

	@SyView(R.id.gmrq)
	public void setGmrq(TextView gmrq) {
		this.gmrq = gmrq;
	}

	@SyView(R.id.clrj)
	public void setClrj(TextView clrj) {
		this.clrj = clrj;
	}

	@SyView(R.id.clzz)
	public void setClzz(TextView clzz) {
		this.clzz = clzz;
	}

	@SyView(R.id.yssc)
	public void setYssc(TextView yssc) {
		this.yssc = yssc;
	}
}
