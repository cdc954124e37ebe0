/*
 * Builds one list row per Route for a route search hosted by SearchRouteActivity, with prices,
 * car, score, deal count and an apply button. The constructor copies the host's goods id and trims
 * the searched origin and destination with getPc, and checkTj later compares each route against
 * those trimmed values. Routes already present in the sqs applications get a disabled button. Two
 * one-shot flags, ycFlag and tjFlag, persist across getView calls, so their effect follows the
 * order rows are built, not their position.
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
import com.teltetec.activity.search.SearchRouteActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.Route;
import com.teltetec.entity.WayBillApply;

import java.util.List;

public class SearchRouteAdapter extends BaseAdapter<SearchRouteAdapter>
{
	private List<Object> objs;
	
	private Activity activity;
	
	private TextView cphm;
	private TextView cllx;
	private TextView lx;
	private TextView zhjg;
	private TextView qhjg;
	private TextView pf;
	private TextView cjds;
	private View ycy;
	private Button sqBtn;
	private TextView tjts;
	
	private List<WayBillApply> sqs;
	
	private String froms;
	private String tos;
	
	/**
	 * Cleared after the first row is built, so only that row gets ycy made visible and passed to
	 * setV.
	 */
	private boolean ycFlag = true;
	
	/**
	 * Goods id copied from the host activity at construction; zero selects the goods-picker branch
	 * of the apply button.
	 */
	private int id = 0;
	
	public SearchRouteAdapter(Activity activity, List<Object> objs, List<WayBillApply> sqs, String froms, String tos)
	{
		super(activity, objs);
		
		this.activity = activity;
		this.objs = objs;
		
		// The cast requires the adapter to be hosted by SearchRouteActivity; any other Activity
		// throws ClassCastException here.
		SearchRouteActivity sga = (SearchRouteActivity) this.activity;
		id = sga.id;
		
		this.sqs = sqs;
		
		this.froms = getPc(froms);
		this.tos = getPc(tos);
		
	}
	
	/**
	 * Stays true until checkTj meets the first non-matching route; after that checkTj returns true
	 * for every later row.
	 */
	private boolean tjFlag = true;
	
	@Override
	public View getView(int position, View contentView)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.item_search_route, null);
		
		initWidget(this, view);
		
		Route route = (Route) objs.get(position);
		
		// The listener is attached before initWidgetInfo, which may then disable the same button
		// for routes already applied for.
		initWidgetListener(route);
		
		initWidgetInfo(route);

		view.setOnClickListener(new OnClick(ycy));
		
		// Example: a search origin of "A,B,C" trims to "A,B"; a route from "A,B,D" with a matching
		// destination passes, while one from "X,Y" shows tjts, and only the first such row built
		// does.
		if(!checkTj(route.getFroms(), route.getTos()))
		{
			tjts.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	private void initWidgetInfo(Route route)
	{
		lx.setText(route.getFroms() + " - " + route.getTos());
		zhjg.append(route.getHeavyPrice() + "元");
		qhjg.append(route.getLightPrice() + "元");
		cphm.append(route.getCar().getCarNumber());
		// getCarType is used as an index into the car_type string array, so a value outside its
		// range throws ArrayIndexOutOfBoundsException.
		cllx.append(activity.getResources().getStringArray(R.array.car_type)[route.getCar().getCarType()]);
		pf.append(route.getAvgScore() + "分");
		cjds.append(route.getDeals() + "次");
	
		if(ycFlag)
		{
			ycy.setVisibility(View.VISIBLE);
			setV(ycy);
			ycFlag = false;
		}
		
		if(checkByWba(route.getId()))
		{
			sqBtn.setText("已申请");
			sqBtn.setBackgroundColor(activity.getResources().getColor(R.color.back_huise));
			sqBtn.setEnabled(false);
		}
		
	}

	private void initWidgetListener(Route route)
	{
		// With no user, or a user whose mark is 1, the button is hidden, though its listener is
		// still set.
		if(SearchRouteActivity.user == null || SearchRouteActivity.user.getMark() == 1)
		{
			sqBtn.setVisibility(View.GONE);
		}
		sqBtn.setOnClickListener(new OnSqBtnClick(route, sqBtn));
	}
	
	private class OnSqBtnClick implements View.OnClickListener
	{
		private Route route;
		private Button button;
		
		public OnSqBtnClick(Route route, Button button)
		{
			this.route = route;
			this.button = button;
		}
		
		@Override
		public void onClick(View v)
		{
			SearchRouteActivity gsa = (SearchRouteActivity) activity;
			
			// With a nonzero id (the goods whose row opened the search) the apply for this route
			// with those goods is sent at once and the button is disabled here.
			// Otherwise the goods picker opens with this route's id, froms and tos.
			if(SearchRouteAdapter.this.id != 0)
			{
				gsa.sq(route.getId(), SearchRouteAdapter.this.id);
				button.setText("已申请");
				button.setBackgroundColor(activity.getResources().getColor(R.color.back_huise));
				button.setEnabled(false);
			}else
			{
				Intent intent = new Intent();
				intent.setClass(activity, GoodsSelectActivity.class);
				intent.putExtra("id", route.getId());
				intent.putExtra("froms", route.getFroms());
				intent.putExtra("tos", route.getTos());
				activity.startActivity(intent);
			}
			
		}
		
	}

	/**
	 * Linear scan over the existing applications; a null list means nothing is applied for, and
	 * each entry needs a non-null route.
	 */
	private boolean checkByWba(int id)
	{
		if(sqs != null)
		{
			for(WayBillApply semp : sqs)
			{
				if(semp.getRoute().getId() == id)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean checkTj(String froms, String tos)
	{
		boolean flag = true;
		if(tjFlag)
		{
			flag = froms.startsWith(this.froms) && tos.startsWith(this.tos);
 
			if(!flag)
			{
				tjFlag = false;
			}
		}
		
		return flag;
	}

	private String getPc(String str)
	{
		// Example: "A,B,C" splits into three parts and becomes "A,B"; "A,B" or "A" is returned as
		// given. str must not be null, since it is split directly.
		String[] a = str.split(",");
		if(a.length == 3)
		{
			str = a[0] + "," + a[1];
		}else if(a.length == 2)
		{
						
		}
		return str;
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

	@SyView(R.id.sq_btn)
	public void setSqBtn(Button sqBtn)
	{
		this.sqBtn = sqBtn;
	}
	
	@SyView(R.id.duo)
	public void setYcy(View ycy)
	{
		this.ycy = ycy;
	}
	
	@SyView(R.id.tjts)
	public void setTjts(TextView tjts)
	{
		this.tjts = tjts;
	}
	
	@Override
	public Class<SearchRouteAdapter> getClassType()
	{
		return SearchRouteAdapter.class;
	}

}
