/*
 * Shows each Goods as a row with origin, destination, variety, weight, volume, creation date and
 * explanation, plus buttons whose behavior depends on the goods' status. getView fills a row only
 * when it inflates one: initWidget binds the views, initWidgetInfo writes the text and
 * initWidgetListener chooses the handlers. For status 1 the edit icon becomes a route search and
 * the publish button cancels publishing; otherwise the icon opens the edit screen and the button
 * publishes. Details and editing pass the goods through the static BaseActivity.obj with request
 * code 1, while publishing goes to the hosting GoodsManageActivity.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.goods.GoodsAlterActivity;
import com.teltetec.activity.goods.GoodsInfoActivity;
import com.teltetec.activity.goods.GoodsManageActivity;
import com.teltetec.activity.search.SearchRouteActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.Goods;

import java.util.List;

/**
 * 货物列表适配器
 */
public class GoodsAdapter extends BaseAdapter<GoodsAdapter> {
	private Activity  activity; // 所属Activity对象
	private List<Object> objs;

	private TextView goodsSm;// 说明
	private ImageView editBtn;   // 修改
	private TextView goodsSfd;// 始发地
	private TextView goodsMdd;// 目的地
	private TextView goodsLx;
	private TextView goodsZl;
	private TextView goodsTj;
	private TextView goodsFhrq;
	private Button goodsFb; // 发布
	private Button goodsXx; // 详细

	public GoodsAdapter(Activity activity, List<Object> objs) {
		super(activity, objs);
		this.activity = activity;
		this.objs = objs;
	}

	@Override
	public View getView(int position, View view) {
		// Only a newly inflated row is bound: a non-null view passed in is returned unchanged,
		// keeping the goods and listeners it was first filled with.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_goods,null);
			this.initWidget(this, view);

			Goods goods = (Goods) objs.get(position);
			this.initWidgetInfo(goods);
			this.initWidgetListener(goods);
		}
		return view;
	}

	private void initWidgetInfo(Goods goods){
		// An exception here is printed and stops the remaining fields from being filled, while
		// fields already appended keep their text.
		try {
			// A null creation time leaves the date view with only its layout text.
			if (goods.getCreateTime() != null) {
				goodsFhrq.append(TimeUtil.formatTime(goods.getCreateTime(), "yyyy-MM-dd"));
			}
			String lx = "";
			// Variety codes 0 to 3 map to the four labels; any other code leaves lx empty, so
			// nothing is added to the view.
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
			}
			goodsLx.append(lx);
			// Concatenating with an empty string turns a null destination, origin or explanation
			// into the text "null".
			goodsMdd.append(goods.getTos() + "");
			goodsSfd.append(goods.getFroms() + "");
			// The unit is appended directly after the number, with no space.
			goodsZl.append(goods.getTotalWeight() + "Kg");
			goodsTj.append(goods.getTotalVolume() + "立方米");
			goodsSm.append(goods.getExplains() + "");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initWidgetListener(Goods goods){
		this.goodsXx.setOnClickListener(new OnXxClick(goods));
		// flag records which status the publish button will request: true asks for 1, false asks
		// for 0.
		boolean flag = false;
		// A goods with status 1 gets the search icon and a cancel-publish button; every other
		// status gets the edit action and a publish button.
		if(goods.getGdStatus() == 1){
			editBtn.setImageResource(R.drawable.search_icon);
			editBtn.setOnClickListener(new OnSearchClick(goods));
			goodsFb.setText("取消发布");
		}else{
			flag = true;
			goodsFb.setText("发布");
			editBtn.setOnClickListener(new OnEditClick(goods));
		}
		goodsFb.setOnClickListener(new OnFbClick(goods,flag));
	}

	private class OnSearchClick implements android.view.View.OnClickListener{
		private Goods goods;

		public OnSearchClick(Goods goods) {
			this.goods = goods;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Route search receives origin, destination and goods id as the "froms", "tos" and
			// "id" extras.
			intent.putExtra("froms",goods.getFroms());
			intent.putExtra("tos",goods.getTos());
			intent.putExtra("id",goods.getId());
			intent.setClass(activity, SearchRouteActivity.class);
			activity.startActivity(intent);
		}
	}

	private class OnEditClick implements android.view.View.OnClickListener{
		private Goods goods;

		public OnEditClick(Goods goods){
			this.goods = goods;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// editFlag is sent together with the goods in BaseActivity.obj, which is assigned
			// before startActivityForResult.
			intent.putExtra("editFlag",true);
			intent.setClass(activity,GoodsAlterActivity.class);
			BaseActivity.obj = goods;
			// Request code 1 is also used by the details screen, so the host cannot tell the two
			// results apart by request code alone.
			activity.startActivityForResult(intent, 1);
		}
	}

	private class OnFbClick implements android.view.View.OnClickListener{
		private Goods goods;
		private boolean flag;

		public OnFbClick(Goods goods,boolean flag){
			this.flag = flag;
			this.goods = goods;
		}

		@Override
		public void onClick(View v) {
			// The cast requires this adapter to be hosted by GoodsManageActivity; any other host
			// throws ClassCastException on the first tap.
			GoodsManageActivity gma = (GoodsManageActivity)activity;
			// A goods with status 1 is sent 0 here, and a goods with any other status is sent 1.
			if(flag) {
				gma.fbGoods(goods.getId(), 1);
			}else{
				gma.fbGoods(goods.getId(), 0);
			}
		}
	}

	private class OnXxClick implements android.view.View.OnClickListener{
		private Goods goods;

		public OnXxClick(Goods goods){
			this.goods = goods;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(activity,GoodsInfoActivity.class);
			// The goods is placed in the static field before the details activity starts.
			BaseActivity.obj = goods;
			activity.startActivityForResult(intent, 1);
		}
	}

	@Override
	public Class<GoodsAdapter> getClassType() {
		return GoodsAdapter.class;
	}

	@SyView(R.id.goods_sm)
	public void setGoodsSm(TextView goodsSm) {
		this.goodsSm = goodsSm;
	}

	@SyView(R.id.edit_btn)
	public void setEditBtn(ImageView editBtn) {
		this.editBtn = editBtn;
	}

	@SyView(R.id.goods_sfd)
	public void setGoodsSfd(TextView goodsSfd) {
		this.goodsSfd = goodsSfd;
	}

	@SyView(R.id.goods_mdd)
	public void setGoodsMdd(TextView goodsMdd) {
		this.goodsMdd = goodsMdd;
	}

	@SyView(R.id.goods_lx)
	public void setGoodsLx(TextView goodsLx) {
		this.goodsLx = goodsLx;
	}

	@SyView(R.id.goods_zl)
	public void setGoodsZl(TextView goodsZl) {
		this.goodsZl = goodsZl;
	}

	@SyView(R.id.goods_tj)
	public void setGoodsTj(TextView goodsTj) {
		this.goodsTj = goodsTj;
	}

	@SyView(R.id.goods_fhrq)
	public void setGoodsFhrq(TextView goodsFhrq) {
		this.goodsFhrq = goodsFhrq;
	}

	@SyView(R.id.goods_fb)
	public void setGoodsFb(Button goodsFb) {
		this.goodsFb = goodsFb;
	}

	@SyView(R.id.goods_xx)
	public void setGoodsXx(Button goodsXx) {
		this.goodsXx = goodsXx;
	}
}
