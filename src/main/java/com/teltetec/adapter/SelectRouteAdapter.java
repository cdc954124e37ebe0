/*
 * Builds one list row per Route for RouteSelectActivity's picker, showing route endpoints, prices,
 * transit hours, capacity, car number and driver phone. Tapping a row returns the chosen route id
 * with the goods id the activity was started with, under result code 2, and finishes the activity;
 * the apply button calls RouteSelectActivity.sq with the route id instead.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.search.RouteSelectActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.Route;

import java.util.List;

public class SelectRouteAdapter extends BaseAdapter<SelectRouteAdapter>
{
	private List<Object> objs;
	
	private Activity activity;
	
	private TextView cphm;
	private TextView lxfs;
	private TextView zhjg;
	private TextView qhjg;
	private TextView clkj;
	private TextView lx;
	private TextView yssc;
	private Button sqBtn;
	
	public SelectRouteAdapter(Activity activity, List<Object> objs)
	{
		super(activity, objs);
		
		this.activity = activity;
		this.objs = objs;
		
	}

	@Override
	public Class<SelectRouteAdapter> getClassType()
	{
		return SelectRouteAdapter.class;
	}

	@Override
	public View getView(int position, View contentView)
	{
		// A new row is inflated every time and contentView is never reused, so each append starts
		// from the layout's own text.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_select_route, null);
		
		initWidget(this, view);
		
		Route route = (Route) objs.get(position);
		
		initWidgetListener(route);
		
		initWidgetInfo(route);
		
		view.setOnClickListener(new OnItemClick(route));
		
		return view;
	}

	/**
	 * Nothing here catches exceptions, so a route whose getCar() returns null throws out of
	 * getView.
	 */
	private void initWidgetInfo(Route route)
	{
		lx.setText(route.getFroms() + " - " + route.getTos());
		// Each value is appended after the label text the layout gives the view.
		zhjg.append(route.getHeavyPrice() + "元");
		qhjg.append(route.getLightPrice() + "元");
		yssc.append(route.getTransHours() + "h");
		clkj.append(route.getVolume() + "立方");
		cphm.append(route.getCar().getCarNumber());
		lxfs.append(route.getCar().getDriverPhone());
	}

	private void initWidgetListener(Route route)
	{
		sqBtn.setOnClickListener(new OnSqClick(route));
	}

	private class OnItemClick implements View.OnClickListener
	{
		private Route route;
		
		public OnItemClick(Route route)
		{
			this.route = route;
		}
		
		@Override
		public void onClick(View v)
		{
			Intent intent = activity.getIntent();
			// goodsId comes from the activity's starting intent, 0 if absent, and is put back so
			// the result carries both ids.
			intent.putExtra("goodsId", intent.getIntExtra("goodsId", 0));
			intent.putExtra("routeId", route.getId());
			activity.setResult(2, intent);
			activity.finish();
		}
		
	}
	
	private class OnSqClick implements View.OnClickListener
	{
		private Route route;
		
		public OnSqClick(Route route)
		{
			this.route = route;
		}
		
		@Override
		public void onClick(View v)
		{
			// The cast requires the hosting activity to be RouteSelectActivity.
			RouteSelectActivity gsa = (RouteSelectActivity) activity;
			gsa.sq(route.getId());
		}
		
	}


	@SyView(R.id.cphm)
	public void setCphm(TextView cphm)
	{
		this.cphm = cphm;
	}

	@SyView(R.id.lxfs)
	public void setLxfs(TextView lxfs)
	{
		this.lxfs = lxfs;
	}

	@SyView(R.id.zhjg)
	public void setZhjg(TextView zhjg)
	{
		this.zhjg = zhjg;
	}

	@SyView(R.id.sq_btn)
	public void setSqBtn(Button sqBtn)
	{
		this.sqBtn = sqBtn;
	}

	@SyView(R.id.qhjg)
	public void setQhjg(TextView qhjg)
	{
		this.qhjg = qhjg;
	}

	@SyView(R.id.clkj)
	public void setClkj(TextView clkj)
	{
		this.clkj = clkj;
	}

	@SyView(R.id.lx)
	public void setLx(TextView lx)
	{
		this.lx = lx;
	}

	@SyView(R.id.yssc)
	public void setYssc(TextView yssc)
	{
		this.yssc = yssc;
	}

}
