/*
 * Turns each Car in the list into a row showing plate, type, model, volume, max load, driver phone
 * and transport hours, with a details button and a route-management button. getView inflates a new
 * row per call, binds the row's views through initWidget and the @SyView setters, attaches
 * listeners, then appends the values. The details screen gets the car through the static
 * BaseActivity.obj, while route management gets only the car id as an intent extra.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.car.CarInfoActivity;
import com.teltetec.activity.route.RouteManageActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.Car;

import java.util.List;

/**
 * 车辆列表适配器
 */
public class CarAdapter extends BaseAdapter<CarAdapter>  {
	private Activity  activity; // 所属Activity对象
	private List<Object> objs;
	/**
	 * Display names for car types, read once from the car_type array resource; a car's type code
	 * is used directly as the index.
	 */
	private String[] carTypes;

	private TextView cphm; // 车牌号码
	private TextView lx; // 车辆类型
	private TextView xh; // 车辆型号
	private TextView rj; // 容积大小
	private TextView zz; // 最大载重
	private TextView czdh; // 车长电话
	private TextView yssc; // 运输时长

	private Button xx; // 详细
	private Button xglx; // 线路管理

	public CarAdapter(Activity activity, List<Object> objs) {
		super(activity, objs);
		this.activity = activity;
		this.objs = objs;
		this.carTypes = activity.getResources().getStringArray(R.array.car_type);
	}

	@Override
	public View getView(int position, View view) {
		// A new row is inflated on every call and the passed-in view is ignored, so each row
		// starts from the layout's own text before anything is appended.
		view = LayoutInflater.from(activity).inflate(R.layout.item_car_info,null);
		this.initWidget(this, view);

		Car car = (Car)objs.get(position);
		initWidgetListener(car);
		initWidgetInfo(car);

		return view;
	}

	private void initWidgetInfo(Car car) {
		// append keeps whatever text the layout gives each view and adds the value after it.
		this.cphm.append(car.getCarNumber());
		// The type code picks the array entry directly: code 0 shows the first name, and a code
		// outside the array's range throws ArrayIndexOutOfBoundsException.
		this.lx.append(carTypes[car.getCarType()]);
		this.xh.append(car.getModel() == null ? "未知" : car.getModel());
		// Numeric fields are turned into text by concatenating them with an empty string.
		this.rj.append(car.getVolume() + "");
		this.zz.append(car.getMaxload() + "");
		this.czdh.append(car.getDriverPhone());
		this.yssc.append(car.getTransHours() + "");
	}

	private void initWidgetListener(Car car){
		// Each button gets a new handler holding this row's car, so a tap acts on its own row's
		// car even after the adapter's view fields move on to later rows.
		this.xx.setOnClickListener(new OnXxClick(car));
		this.xglx.setOnClickListener(new OnXglxClick(car));
	}

	/**
	 * 详细点击事件
	 */
	private class OnXxClick implements android.view.View.OnClickListener{
		private Car car;
		public OnXxClick(Car car){
			this.car = car;
		}

		@Override
		public void onClick(View v) {
			// The car is placed in the shared static field before startActivity is called.
			BaseActivity.obj = car;
			Intent intent = new Intent();
			intent.setClass(activity,CarInfoActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * 修改路线点击事件
	 */
	private class OnXglxClick implements android.view.View.OnClickListener{
		private Car car;
		public OnXglxClick(Car car){
			this.car = car;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(activity,RouteManageActivity.class);
			// Only the car id is passed, under the "carId" extra.
			intent.putExtra("carId",car.getId());
			activity.startActivity(intent);
		}
	}

	@Override
	public Class<CarAdapter> getClassType() {
		return CarAdapter.class;   
	}

	@SyView(R.id.cphm)
	public void setCphm(TextView cphm) {
		this.cphm = cphm;
	}
	@SyView(R.id.lx)
	public void setLx(TextView lx) {
		this.lx = lx;
	}
	@SyView(R.id.xh)
	public void setXh(TextView xh) {
		this.xh = xh;
	}
	@SyView(R.id.rj)
	public void setRj(TextView rj) {
		this.rj = rj;
	}
	@SyView(R.id.zz)
	public void setZz(TextView zz) {
		this.zz = zz;
	}
	@SyView(R.id.czdh)
	public void setCzdh(TextView czdh) {
		this.czdh = czdh;
	}
	@SyView(R.id.yssc)
	public void setYssc(TextView yssc) {
		this.yssc = yssc;
	}

	@SyView(R.id.xglx)
	public void setXglx(final Button xglx) {
		this.xglx = xglx;
	}
	@SyView(R.id.xx)
	public void setXx(final Button xx) {
		this.xx = xx;
	}
}
