/*
 * Looks up a waybill by number and shows the carrying car's owner details and position on a Baidu
 * map. A number passed in the wbNo extra is searched on start. Otherwise the user types one, and
 * the search button first runs the form validation (exactly 16 characters, not empty), then calls
 * WayBillService.searchWb with WHAT_LOCATION. The handler takes the returned WayBill, fills the
 * three labels from its route's car and moves the map to the car's coordinates, or shows a toast
 * when no waybill came back. The activity's onResume, onPause and onDestroy are forwarded to the
 * map view.
 */
package com.teltetec.activity.car;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.Car;
import com.teltetec.entity.WayBill;
import com.teltetec.service.WayBillService;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

/**
 *
 * 运单汽车的定位
 *
 */
public class CarPositionActivity extends BaseActivity<CarPositionActivity> {
	/**
	 * Code passed to searchWb. The handler matches on it to pick out waybill results.
	 */
	public static final int WHAT_LOCATION = 201;
	// 车主电话
	private TextView cz;
	// 车主姓名
	private TextView czdh;
	// 车牌号码
	private TextView cph;
	// 运单号码输入框
	@MinLength(messageId=R.string.v_length_wbno, value=16)
	@MaxLength(messageId=R.string.v_length_wbno, value=16)
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText wbNoEdit;
	// 查询按钮
	private ImageView searchBtn;

	// 百度地图
	private MapView mapView;
	
	private String wbNo;
	private RequestQueue queue;
	private WayBillService service;
	
	/**
	 * A WHAT_LOCATION message with a null obj means no waybill was found.
	 */
	private Handler myHandler = new BaseHandler() {
		
		@Override
	    public void handleMessage(Message msg) {
			WayBill wb;
			switch(msg.what){
			case WHAT_LOCATION:
				wb = (WayBill) msg.obj;
				if(wb != null){
					// A found waybill must have a route with a car, and initWidgetInfo also needs
					// that car to have a user, or a NullPointerException follows.
					Car car = wb.getRoute().getCar();
					initWidgetInfo(car);
					location(car.getDimension(), car.getLongitude());				
				}else {
					Toast.makeText(CarPositionActivity.this, "没有查询到对应的运单，请确认运单号码是否正确", Toast.LENGTH_SHORT).show();
				}
				break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_car_position);
		super.initReturnBtn();
		initWidget(this);
		initWidgetListener();
		queue = getRequestQueue();
		service = new WayBillService(this, myHandler, queue);
		initInfo();
	}

	private void initWidgetInfo(Car car) {
		cz.setText("车主电话：" + car.getDriverPhone());
		czdh.setText("车主姓名：" + car.getUser().getName());
		cph.setText("车牌号码：" + car.getCarNumber());
	}

	private void initInfo() {
		wbNo = this.getIntent().getStringExtra("wbNo");
		if(wbNo != null || "".equals(wbNo)){
			wbNoEdit.setText(wbNo);
			initPosition(wbNo);
		}
	}
	
	private void initPosition(String wbNo){
		service.searchWb(wbNo, WHAT_LOCATION);
	}
	
	private void initWidgetListener() {
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The text is read before validation but used only when validation passes.
				final String wbNo = wbNoEdit.getText().toString();
				boolean startFlag = FormValidator.validate(CarPositionActivity.this,
						new SimpleErrorPopupCallback(CarPositionActivity.this, true));
				if(startFlag){
					initPosition(wbNo);
				}
			}
		});
	}

	/**
	 * The first argument, from getDimension, is used as latitude and the second, from
	 * getLongitude, as longitude, both in LatLng and in the location data.
	 */
	private void location(double jd, double wd) {
		LatLng point = new LatLng(jd, wd);
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		BaiduMap mBaiduMap = mapView.getMap();
		// Sets the map's my-location data at the same point as the marker, with accuracy 500 and
		// direction 100.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(500)
				.direction(100).latitude(jd).longitude(wd).build();
		mBaiduMap.setMyLocationData(locData);
		mapView = (MapView) findViewById(R.id.bmapView);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		
		// No overlay is cleared here, so each search adds another marker, and markers from earlier
		// searches stay on the map.
		LatLng ll = new LatLng(jd, wd);
		//定义地图状态
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		//改变地图状态
		mBaiduMap.animateMapStatus(u);
		
		Log.e("position", jd + "    " + wd);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView lifecycle calls are forwarded from the matching activity callbacks, as the
		// Baidu map SDK expects.
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public Class<CarPositionActivity> getClassType() {
		return CarPositionActivity.class;
	}

	@SyView(R.id.car_position_cz)
	public void setCz(TextView cz) {
		this.cz = cz;
	}

	@SyView(R.id.car_position_cph)
	public void setCph(TextView cph) {
		this.cph = cph;
	}

	@SyView(R.id.car_position_czdh)
	public void setCzdh(TextView czdh) {
		this.czdh = czdh;
	}

	@SyView(R.id.bmapView)
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	@SyView(R.id.car_position_wb_edit)
	public void setWbNoEdit(EditText wbNoEdit) {
		this.wbNoEdit = wbNoEdit;
	}

	@SyView(R.id.car_position_search)
	public void setSearchBtn(ImageView searchBtn) {
		this.searchBtn = searchBtn;
	}

}
