/*
 * Lists the cars registered to the logged-in user. Paging is handled by BaseListActivity through
 * dataLoad and createAdapter, which here returns a CarAdapter. Data is requested through
 * CarService with the user's id, and the handler inspects replies before passing them on to
 * SyHandler. adapter is cleared in onResume and after a successful 103 reply. The add button opens
 * CarAlterActivity and is shown only while the total count is zero.
 */
package com.teltetec.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.CarAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.common.vo.Pagination;
import com.teltetec.service.CarService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 我名下的车辆
 */
public class CarManageActivity extends BaseListActivity<CarManageActivity> {
	private ImageView addBtn; //增加车辆的按钮
	/**
	 * WHAT_LOADDATA carries a Pagination: the add button is hidden once the user has one or more
	 * cars and shown at zero. After a successful 103, the adapter is dropped and the first page is fetched
	 * again.
	 */
	private Handler handler  = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case WHAT_LOADDATA:
				pagin = (Pagination)msg.obj;
				if(pagin.getTotal() >= 1){
					addBtn.setVisibility(View.INVISIBLE);
				}else {
					addBtn.setVisibility(View.VISIBLE);
				}
				break;
			case 103:
                JSONObject jo = (JSONObject) msg.obj;  
	            try {
	                if(jo.getBoolean("status")){
	                    Toast.makeText(CarManageActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
	                    adapter = null;
	                    initWidgetInfo();
	                }else{
	                    Toast.makeText(CarManageActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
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
	
	private RequestQueue queue;
	private CarService carService;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the adapter on every return to the screen, for example after adding a car in
		// CarAlterActivity.
		adapter = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.isLogin();
		super.setContentView(R.layout.activity_car_manage);
		super.initReturnBtn();
		super.initWidget(this);
		initWidgetListener();
		initWidgetInit();
		queue = getRequestQueue();
		carService = new CarService(this, handler, queue);
		
	}

	private void initWidgetListener() {
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CarManageActivity.this, CarAlterActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void dataLoad(int pageNo, int pageSize) {
		// With no logged-in user, nothing is requested.
		if(user != null){
			carService.searchMyCar(user.getId(), pageNo, pageSize);
		}
	}
	
	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		return new CarAdapter(activity, objs);
	}
	
	private void initWidgetInfo() {
		// Fetches page 0 with 20 rows directly. The handler calls this after a successful 103
		// reply.
		if(user != null)
			carService.searchMyCar(user.getId(), 0, 20);
	}
	
	private void initWidgetInit(){
	}

	@Override
	public Class<CarManageActivity> getClassType() {
		return CarManageActivity.class;
	}

	@SyView(R.id.car_datalist)
	public void setDateList(XListView dateList) {
		// A cache color hint of 0 is transparent, so the list does not draw a solid background
		// while scrolling.
		dateList.setCacheColorHint(0);
		this.dataList = dateList;
	}

	/**
	 * These setters fill the base class's typeSpin and countText fields, which this class does not
	 * read itself.
	 */
	@SyView(R.id.car_type)
	public void setCarType(Spinner carType) {
		this.typeSpin = carType;
	}

	@SyView(R.id.car_count)
	public void setCarCount(TextView carCount) {
		this.countText = carCount;
	}

	@SyView(R.id.car_add)
	public void setAddBtn(ImageView addBtn) {
		this.addBtn = addBtn;
	}
}
