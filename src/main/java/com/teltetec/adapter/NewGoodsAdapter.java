/*
 * Builds one list row per Goods item for a goods-selection screen. Each call inflates a fresh
 * item_select_goods view, binds its widgets into this adapter's fields, fills them and wires two
 * click handlers. Tapping the row returns the chosen goods id to the calling activity and closes
 * it. The sq button gets a listener but is hidden in every row. The widget fields are overwritten
 * on each getView call, so the handlers capture the Goods itself rather than reading the fields
 * later.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.search.GoodsSelectActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.Goods;

import java.util.List;

public class NewGoodsAdapter extends BaseAdapter<NewGoodsAdapter> {

	private Activity activity;
	private List<Object> objs;
	public NewGoodsAdapter(Activity context,List<Object> objs) {
		super(context,objs);
		this.activity = context;
		this.objs = objs;
	}

	@Override
	public View getView(int position, View v) {
		// The convert view v is never reused, so each append below adds to the layout's initial
		// text exactly once per row.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_select_goods, null);
		// Must run before anything reads the widget fields, which are assigned only through the
		// @SyView setters below.
		initWidget(this, view);
		Goods goods =(Goods) objs.get(position);
		/**初始化涉及属性*/
		initWidgetInfo(goods);
		/**初始化对象监听*/
		initWidgetListener(goods);
		view.setOnClickListener(new OnItemClick(goods));
		return view;
	}

	/**初始化所用属性*/
	private void initWidgetInfo(Goods goods)
	{
		// Any exception is printed and skips the remaining fills, but getView still returns the
		// partly filled row.
		try {
			if(goods.getCreateTime()!=null) {
				goodsFhrq.append(TimeUtil.formatTime(goods.getCreateTime(), "yyyy-MM-dd"));
			}
			String lx = "";
			// Codes 0 to 3 map to the heavy, light, irregular and fragile labels. Any other code
			// appends an empty string and leaves the label's layout text as it was.
			switch (goods.getVariety()) {
			case 0:
				lx = "重货";
				break;
			case 1:
				lx = "轻货";
				break;
			case 2:
				lx = "不规则物品";
				break;
			case 3:
				lx = "易碎物品";
				break;
			default:
				break;
			}
			goodsLx.append(lx);
			goodsMdd.append(goods.getTos()+"");
			goodsSfd.append(goods.getFroms()+"");
			goodsZl.append(goods.getTotalWeight()+"Kg");
			goodsTj.append(goods.getTotalVolume()+"立方米");
			goodsSm.append(goods.getExplains()+"");
			sqBtn.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**初始化所用对象监听*/
	private void initWidgetListener(Goods goods)
	{
		sqBtn.setOnClickListener(new OnSqClick(goods));
	}
	
	/**申请监听*/
	private class OnSqClick implements View.OnClickListener{
		private Goods goods;
		
		public OnSqClick(Goods goods){
			this.goods = goods;
		}
		
		@Override
		public void onClick(View v) {
			// The adapter must have been built with a GoodsSelectActivity, or this cast throws at
			// click time.
			GoodsSelectActivity gsa = (GoodsSelectActivity) activity;
			gsa.sq(goods.getId());
		}
	}
	
	private class OnItemClick implements View.OnClickListener{

		private Goods goods;
		
		public OnItemClick(Goods goods){
			this.goods = goods;
		}
		
		@Override
		public void onClick(View v) {
			// Reuses the intent that started the activity. Rewriting routeId with its own value,
			// or 0 if it is absent, makes the extra always present: no routeId in gives routeId 0
			// out.
			Intent intent = activity.getIntent();
			intent.putExtra("routeId", intent.getIntExtra("routeId", 0));
			intent.putExtra("goodsId", goods.getId());
			// Result code 2 together with goodsId is what the caller receives; finish() then
			// closes the selection screen.
			activity.setResult(2,intent);
			activity.finish();
		}
		
	}
	
	//实体中编辑的控件//
	private TextView goodsSm;//说明
	private TextView goodsSfd;//始发地
	private TextView goodsMdd;//目的地
	private TextView goodsLx;//类型
	private TextView goodsZl;//重量
	private TextView goodsTj;//体积
	private TextView goodsFhrq;//发布日期
	private Button sqBtn;
	
	/**此类中使用view的控件赋值*/
	@SyView(R.id.new_goods_sm)
	public void setGoodsSm(TextView goodsSm){
		this.goodsSm = goodsSm;
	}
	
	@SyView(R.id.new_goods_sfd)
	public void setGoodsSfd(TextView goodsSfd){
		this.goodsSfd = goodsSfd;
	}
	@SyView(R.id.new_goods_mdd)
	public void setGoodsMdd(TextView goodsMdd){
		this.goodsMdd = goodsMdd;
	}
	@SyView(R.id.new_goods_lx)
	public void setGoodsLx(TextView goodsLx){
		this.goodsLx = goodsLx;
	}
	@SyView(R.id.new_goods_zl)
	public void setGoodsZl(TextView goodsZl){
		this.goodsZl = goodsZl;
	}
	@SyView(R.id.new_goods_tj)
	public void setGoodsTj(TextView goodsTj){
		this.goodsTj = goodsTj;
	}
	@SyView(R.id.new_goods_fbrq)
	public void setGoodsFhrq(TextView goodsFhrq){
		this.goodsFhrq = goodsFhrq;
	}
	@SyView(R.id.search_goods_sqy_btn)
	public void setSqBtn(Button sqBtn) {
		this.sqBtn = sqBtn;
	}
	
	@Override
	public Class<NewGoodsAdapter> getClassType() {
		return NewGoodsAdapter.class;
	}
	
}
