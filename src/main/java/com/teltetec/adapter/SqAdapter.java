/*
 * Builds one list row per WayBillApply, showing the applied-for goods (dates, type, weight,
 * volume, notes, collection flag) and the linked route with its car, score and deals. The detail
 * button is hidden on every row. Each row's accept and reject buttons call sureApply or
 * rescindApply on SqActivity's service with that row's application. When the applicant is the user
 * read from SqActivity.user at construction, the accept button is hidden and the reject button is
 * relabelled, still calling rescindApply.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.my.SqActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.Goods;
import com.teltetec.entity.Route;
import com.teltetec.entity.User;
import com.teltetec.entity.WayBillApply;

import java.util.List;

public class SqAdapter extends BaseAdapter<SqAdapter>
{
	private Activity activity;
	
	private List<Object> objs;
	
	private TextView goodsSm;
	private TextView goodsLx;
	private TextView goodsZl;
	private TextView goodsTj;
	private TextView goodsDdrq;
	private TextView goodsZwlb;
	private TextView goodsDshk;
	private TextView cphm;
	private TextView cllx;
	private TextView lx;
	private TextView zhjg;
	private TextView qhjg;
	private TextView pf;
	private TextView cjds;
	private View ycy;
	private Button xxBtn;
	private Button jsBtn;
	private Button jjBtn;
	
	/**
	 * Snapshot of SqActivity.user taken in the constructor; later changes to that static are not
	 * seen, and it must be non-null when rows are built.
	 */
	private User user;
	
	public SqAdapter(Activity activity, List<Object> objs)
	{
		super(activity, objs);
		
		this.activity = activity;
		
		this.objs = objs;
		
		user = SqActivity.user;
		
	}

	@Override
	public Class<SqAdapter> getClassType()
	{
		return SqAdapter.class;
	}

	@Override
	public View getView(int position, View contentView)
	{
		// A fresh row per call with contentView unused, so appends start from the layout text.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_sq, null);
		
		initWidget(this, view);
		
		WayBillApply wba = (WayBillApply) this.objs.get(position);
		
		initWidgetInfo(wba);
		
		initWidgetListener(wba);
		
		view.setOnClickListener(new OnClick(ycy));
		
		return view;
	}

	private void initWidgetListener(final WayBillApply wba)
	{
		// The cast requires the hosting activity to be SqActivity; the final locals let the
		// anonymous listeners capture it and the row's application.
		final SqActivity sa = (SqActivity) activity;
		jsBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sa.service.sureApply(wba);
			}
		});
		jjBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sa.service.rescindApply(wba);
			}
		});
	}
	
	private void initWidgetInfo(WayBillApply wba)
	{
		//初始化被申请货物信息
		Goods goods = wba.getGoods();
		
		// Dates are formatted only when present; a missing one leaves just the layout's label.
		if(goods.getCreateTime() != null)
		{
			goodsDdrq.append(TimeUtil.formatTime(goods.getCreateTime(), "yyyy-MM-dd"));
		}
		if(goods.getCanvassLatestTime() != null)
		{
			goodsZwlb.append(TimeUtil.formatTime(goods.getCanvassLatestTime(), "yyyy-MM-dd"));
		}
		
		String lx = "";
		// Varieties 0 to 3 map to labels; any other value appends an empty string.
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
		goodsZl.append(goods.getTotalWeight() + "Kg");
		goodsTj.append(goods.getTotalVolume() + "立方米");
		goodsSm.append(goods.getExplains() + "");
		// A flag of 0 shows one label, and any other value, such as 1 or 2, the other.
		goodsDshk.append(goods.getIsNotCollection() == 0 ? "不代收" : "代收");
		
		//初始化申请货物关联路线信息		
		Route route = wba.getRoute();
		this.lx.setText(route.getFroms() + " - " + route.getTos());
		zhjg.append(route.getHeavyPrice() + "元");
		qhjg.append(route.getLightPrice() + "元");
		cphm.append(route.getCar().getCarNumber());
		// getCarType indexes the car_type string array, so an out-of-range type throws
		// ArrayIndexOutOfBoundsException.
		cllx.append(activity.getResources().getStringArray(R.array.car_type)[route.getCar().getCarType()]);
		pf.append(route.getAvgScore() + "分");
		cjds.append(route.getDeals() + "次");
		
		xxBtn.setVisibility(View.GONE);
		// Compares the stored user's id with the applicant's; on a match only the relabelled
		// reject button stays visible.
		if(user.getId() == wba.getUser().getId())
		{
			jsBtn.setVisibility(View.GONE);
			jjBtn.setText("撤销");
		}
	}

	@SyView(2131361892)
	public void setGoodsSm(TextView goodsSm)
	{
		this.goodsSm = goodsSm;
	}

	@SyView(2131362039)
	public void setGoodsLx(TextView goodsLx)
	{
		this.goodsLx = goodsLx;
	}

	@SyView(2131362041)
	public void setGoodsZl(TextView goodsZl)
	{
		this.goodsZl = goodsZl;
	}

	@SyView(2131362040)
	public void setGoodsTj(TextView goodsTj)
	{
		this.goodsTj = goodsTj;
	}

	@SyView(R.id.goods_ddrq)
	public void setGoodsDdrq(TextView goodsDdrq)
	{
		this.goodsDdrq = goodsDdrq;
	}

	@SyView(R.id.goods_zwlb)
	public void setGoodsZwlb(TextView goodsZwlb)
	{
		this.goodsZwlb = goodsZwlb;
	}

	@SyView(R.id.goods_dshk)
	public void setGoodsDshk(TextView goodsDshk)
	{
		this.goodsDshk = goodsDshk;
	}

	@SyView(R.id.cphm)
	public void setCphm(TextView cphm)
	{
		this.cphm = cphm;
	}

	@SyView(R.id.cllx)
	public void setCllx(TextView cllx)
	{
		this.cllx = cllx;
	}

	@SyView(R.id.lx)
	public void setLx(TextView lx)
	{
		this.lx = lx;
	}

	@SyView(R.id.zhjg)
	public void setZhjg(TextView zhjg)
	{
		this.zhjg = zhjg;
	}

	@SyView(R.id.qhjg)
	public void setQhjg(TextView qhjg)
	{
		this.qhjg = qhjg;
	}

	@SyView(R.id.pf)
	public void setPf(TextView pf)
	{
		this.pf = pf;
	}

	@SyView(R.id.cjds)
	public void setCjds(TextView cjds)
	{
		this.cjds = cjds;
	}

	@SyView(R.id.duo)
	public void setYcy(View ycy)
	{
		this.ycy = ycy;
	}

	@SyView(R.id.xx_btn)
	public void setXxBtn(Button xxBtn)
	{
		this.xxBtn = xxBtn;
	}

	@SyView(R.id.js_btn)
	public void setJsBtn(Button jsBtn)
	{
		this.jsBtn = jsBtn;
	}

	@SyView(R.id.jj_btn)
	public void setJjBtn(Button jjBtn)
	{
		this.jjBtn = jjBtn;
	}

}
