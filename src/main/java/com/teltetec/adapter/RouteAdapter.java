/*
 * Renders one row per Route in a route-management list and uses the route's rtStatus to decide
 * which actions the row offers. getView inflates a new item_route_info view, binds widgets into
 * shared fields, sets the status-dependent buttons and listeners, then fills the text. Each
 * handler captures its Route. The edit and detail screens receive the route through the static
 * BaseActivity.obj, the search screen receives from, to and id as intent extras, and the fb button
 * calls back into the hosting RouteManageActivity.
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
import com.teltetec.activity.route.RouteInfoActivity;
import com.teltetec.activity.route.RouteAlterActivity;
import com.teltetec.activity.route.RouteManageActivity;
import com.teltetec.activity.search.SearchGoodsActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.Route;

import java.util.List;

public class RouteAdapter extends BaseAdapter<RouteAdapter> {

	private Activity activity;
	private List<Object> objs;
	public RouteAdapter(Activity context,List<Object> objs) {
		super(context,objs);
		this.activity = context;
		this.objs = objs;
	}
	
	@Override
	public View getView(int position, View v) {
		
		View view = LayoutInflater.from(activity).inflate(R.layout.item_route_info, null);
		initWidget(this, view);
		// initWidgetInfo has no try block, so a route whose getCar() returns null makes it throw
		// out of getView.
		Route route =(Route) objs.get(position);
		initWidgetListener(route);
		initWidgetInfo(route);
		return view;
	}
	/**初始化所用属性*/
	private void initWidgetInfo(Route route)
	{
		// setText replaces the route label. The other fields use append, adding to the text the
		// freshly inflated layout already holds.
		lx.setText(route.getFroms()+" - "+route.getTos());
		zhjg.append(route.getHeavyPrice()+"元");//重货
		qhjg.append(route.getLightPrice()+"元");//轻货
		yssc.append(route.getTransHours()+"h");//预计时间
		clkj.append(route.getVolume()+"立方");//车辆空间
		cphm.append(route.getCar().getCarNumber());//车牌
		lxfs.append(route.getCar().getDriverPhone());//联系方式
	}
    /**初始化所用对象监听*/
	private void initWidgetListener(Route route){
		// Status 0 keeps the edit icon as an edit action. Status 1 hides sc and turns the edit
		// icon into a search action. Status 2 hides fb, sc and the edit icon and shows jxz
		// instead. Any other value leaves the layout as inflated.
		switch (route.getRtStatus()) {
		case 0:
			fb.setText("发布");
			editBtn.setOnClickListener(new OnEditClick(route));
			break;
		case 1:
			fb.setText("取消发布");
			sc.setVisibility(View.GONE);
			editBtn.setImageResource(R.drawable.search_icon);
			editBtn.setOnClickListener(new OnSearchClick(route));
			break;
		case 2:
			fb.setVisibility(View.GONE);
			sc.setVisibility(View.GONE);
			editBtn.setVisibility(View.GONE);
			jxz.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// These two listeners are attached for every status, including when the buttons were
		// hidden above.
		sc.setOnClickListener(new OnScClick(route));
		fb.setOnClickListener(new OnFbClick(route));
	}
	
	private class OnSearchClick implements View.OnClickListener{
		private Route route;
		public OnSearchClick(Route route) {
			this.route = route;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("froms", route.getFroms());
			intent.putExtra("tos", route.getTos());
			intent.putExtra("id", route.getId());
			// The search screen receives the route's places and id as extras, not through
			// BaseActivity.obj.
			intent.setClass(activity, SearchGoodsActivity.class);
			activity.startActivity(intent);
		}
	}
	
	private class OnEditClick implements View.OnClickListener{
		private Route route;
		public OnEditClick(Route route) {
			this.route = route;
		}
		@Override
		public void onClick(View v) {
			// The route is handed over through the static BaseActivity.obj rather than the intent,
			// so that field holds whichever row was clicked last.
			BaseActivity.obj = route;
			Intent intent = new Intent();
			intent.setClass(activity, RouteAlterActivity.class);
			intent.putExtra("flag", true);
			activity.startActivity(intent);
		}
	}
	
	private class OnScClick implements View.OnClickListener{
		private Route route;
		public OnScClick(Route route) {
			this.route = route;
		}
		@Override
		public void onClick(View v) {
			BaseActivity.obj = route;
			Intent intent = new Intent();
			intent.setClass(activity, RouteInfoActivity.class);
			activity.startActivity(intent);
		}
	}
	
	private class OnFbClick implements View.OnClickListener {
		private Route route;
		public OnFbClick(Route route) {
			this.route = route;
		}
		@Override
		public void onClick(View v) {
			// The adapter must live in a RouteManageActivity or this cast throws. A status of 0 is
			// sent as 1 and any other value as 0, so a route with status 2 sends 0.
			RouteManageActivity rma = (RouteManageActivity) activity;
			rma.fb(route.getId(), route.getRtStatus()==0?1:0);
		}
	}
	
	private TextView lx;
	private TextView cphm;
	private TextView lxfs;
	private ImageView editBtn;
	private View jxz;
	private TextView zhjg;
	private TextView qhjg;
	private TextView yssc;
	private TextView clkj;
	private Button sc;
	private Button fb;
	
	/**此类中使用view的控件赋值*/
	@SyView(R.id.route_lx)
	public void setLx(TextView lx){
		this.lx = lx;
	}
	@SyView(R.id.route_cphm)
	public void setCphm(TextView cphm){
		this.cphm = cphm;
	}
	@SyView(R.id.route_lxfs)
	public void setLxfs(TextView lxfs){
		this.lxfs = lxfs;
	}
	@SyView(R.id.route_jxz)
	public void setJxz(View jxz){
		this.jxz = jxz;
	}
	@SyView(R.id.route_zhjg)
	public void setZhjg(TextView zhjg){
		this.zhjg = zhjg;
	}
	@SyView(R.id.route_qhjg)
	public void setQhjg(TextView qhjg){
		this.qhjg = qhjg;
	}
	@SyView(R.id.route_clkj)
	public void setClkj(TextView clkj){
		this.clkj = clkj;
	}
	@SyView(R.id.route_sc)
	public void setSc(Button sc){
		this.sc = sc;
	}
	@SyView(R.id.route_fb)
	public void setFb(Button fb){
		this.fb = fb;
	}
	@SyView(R.id.route_edit)
	public void setEditBtn(ImageView editBtn){
		this.editBtn = editBtn;
	}
	@SyView(R.id.route_yssc)
	public void setYssc(TextView yssc){
		this.yssc = yssc;
	}
	
	@Override
	public Class<RouteAdapter> getClassType() {
		return RouteAdapter.class;
	}
	
}
