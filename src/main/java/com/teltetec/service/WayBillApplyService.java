/*
 * Sends waybill-application requests: listing the user's applications, applying for goods or a
 * route, confirming and rescinding. Each method writes the shared url field, builds its
 * parameters, gets a request from the inherited sendVolleyURLByFlag or sendVolleyURLByPagin with
 * the receiving screen's message code, and queues it. Confirming and rescinding read the mark of
 * the logged-in BaseActivity.user to choose whether the goods or the route supplies pid. When
 * confirming, the mark also decides which party is the vehicle user and which is the shipments
 * user.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.activity.my.SqActivity;
import com.teltetec.activity.search.SearchGoodsActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.entity.WayBillApply;

import java.util.HashMap;
import java.util.Map;

public class WayBillApplyService extends BaseHttpService<WayBillApply>{
	private RequestQueue queue;
	/**
	 * Holds only the latest endpoint, since every method sets it before building its request.
	 */
	private String url;
	public WayBillApplyService(Activity activity, Handler handler,RequestQueue queue) {
		super(activity, handler);
		this.queue=queue;
	}

	@Override
	protected Class<WayBillApply> getClassType() {
		return WayBillApply.class;
	}
	
	public void searchMySq(int uid,int pageNo,int pageSize){
		url=zdBaseURL+activity.getString(R.string.url_my_sq)
				+"?userId="+uid+"&pageNum="+pageNo+"&pageCount="+pageSize;
		// Paging goes in the query string; for example uid 5, page 2, size 10 gives
		// ?userId=5&pageNum=2&pageCount=10.
		StringRequest request=super.sendVolleyURLByPagin(url, SearchGoodsActivity.WHAT_MYSQ, "加载个人申请记录...");
		queue.add(request);
	}
	public void sureApply(WayBillApply wba){
		url=zdBaseURL+activity.getString(R.string.url_sure_apply);
		Map<String, String> params=new HashMap<String, String>();
		// With mark 0 the applicant is the vehicle user, psid is the shipments user and pid is the
		// goods id; otherwise the roles swap and pid is the route id. Example: mark 0, applicant
		// 7, psid 12, goods 3 gives vehicleUser.id=7, shipmentsUser.id=12, pid=3.
		if(BaseActivity.user.getMark()==0){
			params.put("wayBill.vehicleUser.id", wba.getUser().getId()+"");
			params.put("wayBill.shipmentsUser.id", wba.getPsid()+"");
			params.put("pid", wba.getGoods().getId()+"");
		}else{
			params.put("wayBill.vehicleUser.id", wba.getPsid()+"");
			params.put("wayBill.shipmentsUser.id", wba.getUser().getId()+"");
			params.put("pid", wba.getRoute().getId()+"");
		}
		// initiative is always the applicant's id whatever the mark, and both route and goods ids
		// are always sent.
		params.put("wayBill.initiative", wba.getUser().getId()+"");
		params.put("wayBill.route.id", wba.getRoute().getId()+"");
		params.put("wayBill.goods.id", wba.getGoods().getId()+"");
		params.put("method", "");
		params.put("wayBillApply.id", wba.getId()+"");
		// userId is the logged-in user, which can differ from the application's own user.
		params.put("userId", BaseActivity.user.getId()+"");
		StringRequest sr=super.sendVolleyURLByFlag(url, params, SqActivity.WHAT_QRSQ);
		queue.add(sr);
	}
	/**
	 * 撤销申请
	 * @param wba
	 */
	public void rescindApply(WayBillApply wba){
		url=zdBaseURL+activity.getString(R.string.url_rescind_apply);
		Map<String, String> params=new HashMap<String, String>();
		// pid follows the same mark rule as sureApply: goods id for mark 0, route id otherwise.
		if(BaseActivity.user.getMark()==0){
			params.put("pid", wba.getGoods().getId()+"");
		}else{
			params.put("pid", wba.getRoute().getId()+"");
		}
		params.put("method", "");
		params.put("wayBillApply.id", wba.getId()+"");
		params.put("userId", BaseActivity.user.getId()+"");
		StringRequest sr=super.sendVolleyURLByFlag(url, params, SqActivity.WHAT_CXSQ);
		queue.add(sr);
	}
	/**
	 * @param routeId 线路id
	 * @param goodsId 货物id
	 * @param userId 申请人id
	 * @param isBd true为申请货源，false为申请线路
	 */
	public void sq(int routeId,int goodsId,int userId,boolean isBd){
		// isBd changes only the endpoint; the same four parameters are sent either way.
		if(isBd){
			url=zdBaseURL+activity.getString(R.string.url_apply_goods);
		}else{
			url=zdBaseURL+activity.getString(R.string.url_apply_route);
		}
		Map<String, String> params=new HashMap<String, String>();
		params.put("wayBillApply.route.id", routeId+"");
		params.put("wayBillApply.goods.id", goodsId+"");
		params.put("wayBillApply.delMark", "0");
		params.put("userId", userId+"");
		StringRequest request=super.sendVolleyURLByFlag(url, params, SearchGoodsActivity.WHAT_SQ);
		queue.add(request);
	}
	public void search(int uid,int flag,int pageNo,int pageSize){
		// flag 0 lists through searchBd and 1 through searchZd; any other value sends no request.
		switch (flag) {
		case 0:
			searchBd(uid, pageNo, pageSize);
			break;
		case 1:
			searchZd(uid, pageNo, pageSize);
			break;
		}
	}
	public void searchZd(int uid,int pageNo,int pageSize){
		url=zdBaseURL+activity.getString(R.string.url_search_my_sq)
				+"?userId="+uid+"&pageNum="+pageNo+"&pageCount="+pageSize;
		// Both list variants report under BaseListActivity.WHAT_LOADDATA, so the list screen
		// handles their results the same way.
		StringRequest request=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(request);
	}
	public void searchBd(int uid,int pageNo,int pageSize){
		url=zdBaseURL+activity.getString(R.string.url_search_my_bsq)
				+"?userId="+uid+"&pageNum="+pageNo+"&pageCount="+pageSize;
		StringRequest request=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(request);
	}
}
