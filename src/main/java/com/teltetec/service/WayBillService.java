/*
 * Sends waybill actions: confirming receipt, recording a payment, revoking, changing freight,
 * sending the key, rating, locating, and paged listing by status. The FLAG_DFK, FLAG_DSH and
 * FLAG_DPJ constants choose both the revoke endpoint and the listing endpoint. Each method sets
 * the shared url field, builds a parameter map, gets a request from an inherited sendVolleyURLBy
 * helper with a message code, and adds it to the RequestQueue. suregoods and aliPay use the
 * five-argument helper with false and null, and the rest use the shorter forms.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.activity.waybill.WayBillActivity;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.entity.WayBill;
import com.teltetec.pay.zfb.PayDemoActivity;

import java.util.HashMap;
import java.util.Map;

public class WayBillService extends BaseHttpService<WayBill>{
	private RequestQueue queue;
	/**
	 * Overwritten by every method, so it holds only the endpoint of the latest call.
	 */
	private String url;
	/**
	 * 待付款
	 */
	public static final int FLAG_DFK=0;
	/**
	 * 待送货
	 */
	public static final int FLAG_DSH=1;
	/**
	 * 待评价
	 */
	public static final int FLAG_DPJ=2;

	public WayBillService(Activity activity, Handler handler,RequestQueue queue) {
		super(activity, handler);
		this.queue=queue;
	}

	@Override
	protected Class<WayBill> getClassType() {
		return WayBill.class;
	}
	/**
	 * Shares its endpoint and WHAT_QRSH with sureGoods, but sends no wayBill.secretKey and calls
	 * the five-argument helper.
	 */
	public void suregoods(int uid,int wbId){
		url = zdBaseURL + activity.getString(R.string.url_wb_suregoods);
		Map<String, String> params=new HashMap<String, String>();
		params.put("userId", uid+"");
		params.put("wayBill.id", wbId+"");
		StringRequest request=super.sendVolleyURLByFlag(url,params,WayBillActivity.WHAT_QRSH,false,null);
		queue.add(request);
	}
	public void aliPay(String wbNo,String trade_no){
		url = zdBaseURL + activity.getString(R.string.url_pay_true);
		Map<String, String> params=new HashMap<String, String>();
		// wbNo is sent as out_trade_no, pairing the waybill number with trade_no from the payment
		// reply.
		params.put("out_trade_no", wbNo);
		params.put("trade_no",trade_no);
		StringRequest request=super.sendVolleyURLByFlag(url,params,PayDemoActivity.WHAT_PAY_TRUE,false,null);
		queue.add(request);
	}
	/**
	 * 确认收货
	 */
	public void sureGoods(int uid,int wbId,String key){
		url = zdBaseURL + activity.getString(R.string.url_wb_suregoods);
		Map<String, String> params=new HashMap<String, String>();
		params.put("wayBill.id", wbId+"");
		params.put("userId", uid+"");
		params.put("wayBill.secretKey", key);
		StringRequest sr = this.sendVolleyURLByFlag(url, params, WayBillActivity.WHAT_QRSH);
		queue.add(sr);
	}
	public void revoke(int uid,int wbId,int flag){
		Map<String, String> params = new HashMap<String, String>();
		params.put("wayBill.id", wbId + "");
		params.put("userId", uid + "");
		// FLAG_DFK selects url_wb_drevoke, FLAG_DPJ url_wb_unrevoke and FLAG_DSH url_wb_revoke,
		// and all three report under WHAT_CXDD.
		switch (flag) {
		case FLAG_DFK:
			url = zdBaseURL + activity.getString(R.string.url_wb_drevoke);
			break;
		case FLAG_DPJ:
			url = zdBaseURL + activity.getString(R.string.url_wb_unrevoke);
			break;
		case FLAG_DSH:
			url = zdBaseURL + activity.getString(R.string.url_wb_revoke);
			break;
		}
		StringRequest r = super.sendVolleyURLByFlag(url, params, WayBillActivity.WHAT_CXDD);
		queue.add(r);
	}
	/**
	 * 修改运费
	 * @param uid 用户id
	 * @param wbId 运单id
	 * @param yf 运费
	 */
	public void updateYf(int uid,int wbId,double yf){
		url = zdBaseURL + activity.getString(R.string.url_wb_yftz);
		Map<String, String> params = new HashMap<String, String>();
		params.put("wayBill.id", wbId + "");
		params.put("userId", uid + "");
		// The double is concatenated as Java text, so 120.5 is sent as "120.5" and 100 as "100.0".
		params.put("wayBill.freight", yf + "");
		StringRequest r = super.sendVolleyURLByFlag(url, params, WayBillActivity.WHAT_UPYF);
		queue.add(r);
	}
	
	/**
	 * 发送货源密码
	 * @param uid
	 * @param wbId
	 */
	public void sendKey(int uid,int wbId){
		url = zdBaseURL + activity.getString(R.string.url_wb_sendkey);
		Map<String, String> params = new HashMap<String, String>();
		params.put("wayBill.id", wbId + "");
		params.put("userId", uid + "");
		StringRequest r = super.sendVolleyURLByFlag(url, params, WayBillActivity.WHAT_SENDKEY);
		queue.add(r);
	}
	/**
	 * 评价
	 * @param wbId
	 * @param score
	 * @param content
	 */
	public void pingjia(int wbId,float score,String content){
		url = zdBaseURL + activity.getString(R.string.url_wb_pj);
		Map<String, String> params = new HashMap<String, String>();
		params.put("wayBill.id", wbId + "");
		// The float score is sent as text, for example 4.5 becomes "4.5".
		params.put("wayBill.score", score + "");
		params.put("wayBill.content", content);
		StringRequest r = super.sendVolleyURLByFlag(url, params, WayBillActivity.WHAT_PJCG);
		queue.add(r);
	}

	/**
	 * 查询运单位置
	 * @param wbNo
	 * @param flag
	 */
	public void searchWb(String wbNo,int flag){
		url=zdBaseURL + activity.getString(R.string.url_search_wb_position);
		Map<String,String> params=new HashMap<String, String>();
		params.put("wbNo", wbNo);
		// flag is not a status here; it is passed straight through as the message code for the
		// reply.
		StringRequest r=super.sendVolleyURLByObj(url, params, flag);
		queue.add(r);
	}
	public void search(int uid,int flag,int pageNo,int pageSize){
		// Each status flag picks its list endpoint, and the private overload below then sends the
		// request.
		switch (flag) {
		case WayBillService.FLAG_DFK:
			url=zdBaseURL+activity.getString(R.string.url_search_wb_dfk);
			break;
		case WayBillService.FLAG_DPJ:
			url=zdBaseURL+activity.getString(R.string.url_search_wb_dpj);
			break;
		case WayBillService.FLAG_DSH:
			url=zdBaseURL+activity.getString(R.string.url_search_wb_dsh);
			break;
		}
		search(url, uid, pageNo, pageSize);
	}
	/**
	 * Unlike WayBillApplyService, paging goes as form parameters rather than in the query string;
	 * the url parameter shadows the field.
	 */
	private void search(String url,int uid,int pageNo,int pageSize){
		Map<String,String>params=new HashMap<String, String>();
		params.put("userId", uid+"");
		params.put("pageNum", pageNo+"");
		params.put("pageCount", pageSize+"");
		StringRequest request=super.sendVolleyURLByPagin(url, params, BaseListActivity.WHAT_LOADDATA);
		queue.add(request);
	}
}
