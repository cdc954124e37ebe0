/*
 * Detail screen for one goods record taken from the inherited obj, with buttons to publish,
 * withdraw or delete it. onCreate binds the views, wires the buttons and fills the labels, and
 * only then builds GoodsService with this activity's handler. The service's replies come back to
 * the handler under the what codes of GoodsManageActivity. Which buttons are visible depends on
 * the record's gdStatus.
 */
package com.teltetec.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.Goods;
import com.teltetec.service.GoodsService;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoActivity extends BaseActivity<GoodsInfoActivity>{

	
	private TextView lx;
	
	private TextView hwsm;
	
	private TextView hwlx;

	private TextView hwzjs;
	
	private TextView hwzzl;

	private TextView hwztj;

	private TextView fhr;
	
	private TextView fhlxfs;
	
	private TextView fhdz;

	private TextView shr;

	private TextView shlxfs;
	
	private TextView shdz;
	
	private Button fbBtn;
	
	private Button qxfbBtn;
	
	private Button scBtn;
	
	/**
	 * Assigned last in onCreate. The click listeners that use it are already set, but clicks are
	 * delivered only after onCreate returns on the main thread, so it exists by then.
	 */
	private GoodsService goodsService;
	
	private Goods goods;
	
	private RequestQueue queue;
	
	private Handler myHandler = new BaseHandler(){
		public void handleMessage(android.os.Message msg) {
			JSONObject jo;
			switch (msg.what) {
			// WHAT_DEL answers delete; on success result code 1 goes back before finishing.
			case GoodsManageActivity.WHAT_DEL:
				//删除货物成功
				jo = (JSONObject) msg.obj;
				try {
					if(jo.getBoolean("status")){
						Toast.makeText(GoodsInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						//返回货物列表
						Intent intent = new Intent();
						setResult(1, intent);
						finish();
					}else{
						// A failed delete keeps the screen open and shows the server's message.
						Toast.makeText(GoodsInfoActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// WHAT_FB answers publish or withdraw; it finishes without setting a result.
			case GoodsManageActivity.WHAT_FB:
				jo = (JSONObject) msg.obj;
				try {
					if(jo.getBoolean("status")){
						Toast.makeText(GoodsInfoActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(GoodsInfoActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			
			// super.handleMessage runs for every message, after the cases above, whether or not it
			// matched.
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLogin();
		super.setContentView(R.layout.activity_goods_info);
		//初始化返回按钮
		initReturnBtn();
		//初始化控件
		super.initWidget(this);
		//初始化按钮事件
		initWidgetListener();
		//初始化控件信息
		initWidgetInfo();
		//初始化RequestQueue
		queue = getRequestQueue();
		//初始化Service
		goodsService = new GoodsService(this, myHandler, queue);
	}

	/**
	 * Labels are filled with append, so each value follows the text already in the layout; 3
	 * packages becomes the label plus "3件".
	 */
	private void initWidgetInfo() {
		goods = (Goods) obj;
		// The route reads the from-region, a spaced dash, then the to-region.
		lx.setText(goods.getFroms()+" - "+goods.getTos());
		hwsm.append(goods.getExplains());
		// A variety outside 0 to 3 leaves this empty, so the type label shows only its own text.
		String hwlx = "";
		switch (goods.getVariety()) {
			case 0:
				hwlx = "重货";
				break;
			case 1:
				hwlx = "轻货";
				break;
			case 2:
				hwlx = "不规则物品";
				break;
			case 3:
				hwlx = "易碎物品";
				break;
		}
		this.hwlx.append(hwlx);
		hwzjs.append(goods.getPackages()+"件");
		hwztj.append(goods.getTotalVolume()+"立方米");
		hwzzl.append(goods.getTotalWeight()+"Kg");
		
		fhr.append(goods.getSendName());
		fhdz.append(goods.getFromStreet());
		fhlxfs.append(goods.getSendPhone());
		
		shdz.append(goods.getTosStreet());
		shlxfs.append(goods.getReceivePhone());
		shr.append(goods.getReceiveName());
		
		// Status 1 leaves only the withdraw button; any other status hides withdraw and leaves
		// publish and delete.
		if(goods.getGdStatus() == 1){
			//货物已发布
			fbBtn.setVisibility(View.GONE);
			scBtn.setVisibility(View.GONE);
		}else{
			qxfbBtn.setVisibility(View.GONE);
		}
	}
	
	private void initWidgetListener() {
		//发布货物
		fbBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The second argument is 1 here and 0 in the withdraw listener below; the id is
				// the one loaded in initWidgetInfo.
				goodsService.fbGoods(goods.getId(), 1);
			}
		});
		
		//取消发布
		qxfbBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goodsService.fbGoods(goods.getId(), 0);
			}
		});
		
		//删除货物
		scBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The delete request is sent at once on click, without a confirmation step.
				goodsService.delGoods(goods.getId());
			}
		});
	}

	@SyView(R.id.good_info_fbBtn)
	public void setFbBtn(Button fbBtn) {
		this.fbBtn = fbBtn;
	}

	@SyView(R.id.good_info_qxfbBtn)
	public void setQxfbBtn(Button qxfbBtn) {
		this.qxfbBtn = qxfbBtn;
	}

	@SyView(R.id.good_info_scBtn)
	public void setScBtn(Button scBtn) {
		this.scBtn = scBtn;
	}

	@SyView(R.id.info_lx)
	public void setLx(TextView lx) {
		this.lx = lx;
	}

	@SyView(R.id.info_hwsm)
	public void setHwsm(TextView hwsm) {
		this.hwsm = hwsm;
	}

	@SyView(R.id.info_hwlx)
	public void setHwlx(TextView hwlx) {
		this.hwlx = hwlx;
	}

	@SyView(R.id.info_hwzjs)
	public void setHwzjs(TextView hwzjs) {
		this.hwzjs = hwzjs;
	}

	@SyView(R.id.info_hwzzl)
	public void setHwzzl(TextView hwzzl) {
		this.hwzzl = hwzzl;
	}

	@SyView(R.id.info_hwztj)
	public void setHwztj(TextView hwztj) {
		this.hwztj = hwztj;
	}

	@SyView(R.id.info_fhr)
	public void setFhr(TextView fhr) {
		this.fhr = fhr;
	}

	@SyView(R.id.info_fhlxfs)
	public void setFhlxfs(TextView fhlxfs) {
		this.fhlxfs = fhlxfs;
	}

	@SyView(R.id.info_fhdz)
	public void setFhdz(TextView fhdz) {
		this.fhdz = fhdz;
	}

	@SyView(R.id.info_shr)
	public void setShr(TextView shr) {
		this.shr = shr;
	}

	@SyView(R.id.info_shlxfs)
	public void setShlxfs(TextView shlxfs) {
		this.shlxfs = shlxfs;
	}

	@SyView(R.id.info_shdz)
	public void setShdz(TextView shdz) {
		this.shdz = shdz;
	}

	@Override
	public Class<GoodsInfoActivity> getClassType() {
		return GoodsInfoActivity.class;
	}

}
