/*
 * Builds one list row per Goods for GoodsSelectActivity's picker, showing ship date, goods type,
 * origin, destination, weight, volume and notes. Tapping a row hands the chosen goods id back to
 * the caller together with the route id the activity was started with, under result code 2, and
 * closes the activity. The row's apply button instead calls GoodsSelectActivity.sq with the goods
 * id and leaves the activity open.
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

public class SelectGoodsAdapter extends BaseAdapter<SelectGoodsAdapter>
{
	private List<Object> objs;
	
	private Activity activity;
	
	private TextView goodsSm;
	private TextView goodsSfd;
	private TextView goodsMdd;
	private TextView goodsLx;
	private TextView goodsZl;
	private TextView goodsTj;
	private TextView goodsFhrq;
	private Button sqBtn;
	
	public SelectGoodsAdapter(Activity activity, List<Object> objs)
	{
		super(activity, objs);
		
		this.activity = activity;
		this.objs = objs;
		
	}

	@Override
	public Class<SelectGoodsAdapter> getClassType()
	{
		return SelectGoodsAdapter.class;
	}

	@Override
	public View getView(int position, View contentView)
	{
		// Each call inflates a new row and ignores contentView, so appended text never builds up
		// on a reused view.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_select_goods, null);
		
		initWidget(this, view);
		
		Goods goods = (Goods) objs.get(position);
		
		initWidgetInfo(goods);
		
		initWidgetListener(goods);
		
		view.setOnClickListener(new OnItemClick(goods));
		
		return view;
	}

	private void initWidgetInfo(Goods goods)
	{
		// Any exception while filling the row is printed and stops the remaining fields, leaving
		// them with only their layout text.
		try {
			if(goods.getCreateTime() != null)
			{
				goodsFhrq.append(TimeUtil.formatTime(goods.getCreateTime(), "yyyy-MM-dd"));
			}
			
			String lx = "";
			// Varieties 0 to 3 get a label; any other value appends an empty string.
			switch (goods.getVariety())
			{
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
				default:;
			}
			
			goodsLx.append(lx);
			// Concatenating with "" turns a null value into the text "null" instead of throwing.
			goodsMdd.append(goods.getTos() + "");
			goodsSfd.append(goods.getFroms() + "");
			goodsZl.append(goods.getTotalWeight() + "Kg");
			goodsTj.append(goods.getTotalVolume() + "立方米");
			goodsSm.append(goods.getExplains() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initWidgetListener(Goods goods)
	{
		sqBtn.setOnClickListener(new OnSqClick(goods));
	}
	
	private class OnItemClick implements View.OnClickListener
	{
		private Goods goods;
		
		public OnItemClick(Goods goods)
		{
			this.goods = goods;
		}
		
		@Override
		public void onClick(View v)
		{
			Intent intent = activity.getIntent();
			// routeId is read back from the activity's own starting intent, defaulting to 0 when
			// absent, and written again beside the goods id before that intent becomes the result.
			intent.putExtra("routeId", intent.getIntExtra("routeId", 0));
			intent.putExtra("goodsId", goods.getId());
			activity.setResult(2, intent);
			activity.finish();
		}
		
	}
	
	private class OnSqClick implements View.OnClickListener
	{
		private Goods goods;
		
		public OnSqClick(Goods goods)
		{
			this.goods = goods;
		}
		
		@Override
		public void onClick(View v)
		{
			// The cast requires the hosting activity to be GoodsSelectActivity.
			GoodsSelectActivity gsa = (GoodsSelectActivity) activity;
			gsa.sq(goods.getId());
		}
		
	}


	@SyView(2131362023)
	public void setGoodsSm(TextView goodsSm)
	{
		this.goodsSm = goodsSm;
	}

	@SyView(R.id.goods_sfd)
	public void setGoodsSfd(TextView goodsSfd)
	{
		this.goodsSfd = goodsSfd;
	}

	@SyView(R.id.goods_mdd)
	public void setGoodsMdd(TextView goodsMdd)
	{
		this.goodsMdd = goodsMdd;
	}

	@SyView(2131362025)
	public void setGoodsLx(TextView goodsLx)
	{
		this.goodsLx = goodsLx;
	}

	@SyView(2131362029)
	public void setGoodsZl(TextView goodsZl)
	{
		this.goodsZl = goodsZl;
	}

	@SyView(2131362026)
	public void setGoodsTj(TextView goodsTj)
	{
		this.goodsTj = goodsTj;
	}

	@SyView(R.id.goods_fhrq)
	public void setGoodsFhrq(TextView goodsFhrq)
	{
		this.goodsFhrq = goodsFhrq;
	}

	@SyView(R.id.sq_btn)
	public void setSqBtn(Button sqBtn)
	{
		this.sqBtn = sqBtn;
	}

}
