package com.teltetec.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.adapter.SearchGoodsAdapter;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.view.XListView;
import com.teltetec.common.vo.Pagination;
import com.teltetec.entity.WayBillApply;
import com.teltetec.model.CitySelectFunction;
import com.teltetec.service.GoodsService;
import com.teltetec.service.WayBillApplyService;

import java.util.List;

import org.json.JSONObject;

/**
 * Goods search between two cities. The user's own applications (sqs) are loaded first and handed
 * to the adapter with each goods page.
 */
public class SearchGoodsActivity extends BaseListActivity<SearchGoodsActivity> {

	private EditText qsd;
	private EditText mdd;
	private ImageView search;
	
	public static final int WHAT_SQ = 110;
	public static final int WHAT_MYSQ = 210;
	
	private String froms;
	private String tos;

	public int id = 0;
	public int goodsId = 0;
	private GoodsService goodsService;
	private WayBillApplyService sqService;
	private RequestQueue queue;
	
	private List<WayBillApply>sqs = null;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reads the Intent on every resume, so both lists are refetched each time (the goods
		// once the cities are known).
		this.initInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_serach_goods);

		this.initReturnBtn();

		super.initWidget(this);

		this.initWidgetListener();

		queue = getRequestQueue();

		goodsService = new GoodsService(this, handler, queue);

		sqService = new WayBillApplyService(this, handler, queue);
	}
	
	private void initInfo() {
		Intent intent = this.getIntent();
		
		// Opened from Home (neither extra), the cities of the last search stay across a resume.
		boolean fromHome = intent.getStringExtra("froms") == null && intent.getStringExtra("tos") == null;
		if(!fromHome){
			froms = intent.getStringExtra("froms");
			tos = intent.getStringExtra("tos");
		}
		id = intent.getIntExtra("id", 0);
		
		// With neither extra, the applications load, only for a logged-in user. Goods appear after
		// a search tap, and reload with the applications on a later resume. If either extra is
		// present, the else branch runs and user must be non-null.
		if(fromHome){
			if(user != null){
			 // A page size of 9999 fetches all of the user's applications in one page.
			 sqService.searchMySq(user.getId(), 0, 9999);
			}
		}
		else{
			sqService.searchMySq(user.getId(), 0, 9999);
			qsd.setText(froms);
			mdd.setText(tos);
			search.setVisibility(View.GONE);
		}
	
	}

	private void initWidgetListener() {
		qsd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CitySelectFunction csf = new CitySelectFunction(SearchGoodsActivity.this);
				csf.show(qsd);
			}
		});
		mdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CitySelectFunction csf = new CitySelectFunction(SearchGoodsActivity.this);
				csf.show(mdd);

			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The typed cities are stored so later pages and createAdapter use the same
				 // values. This path does not refresh sqs.
				 froms = qsd.getText().toString();
				 tos = mdd.getText().toString();
				 // A new search replaces the rows of the last one.
				 adapter = null;
				goodsService.searchFromTo(froms, tos, 0, 20);
			}
		});
	}

	private Handler handler = new SyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SQ: {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Unlike the select screens, this screen stays open after a successful apply.
					if (obj.getBoolean("status")) {
						Toast.makeText(SearchGoodsActivity.this, "申请成功，系统已经通知到对方", Toast.LENGTH_LONG).show();						
					} else {
						Toast.makeText(SearchGoodsActivity.this, "已经申请过了，耐心等待对方回应吧",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case WHAT_MYSQ: {
                Pagination pagin = (Pagination) msg.obj;
				// The rows are made anew, so createAdapter passes the fresh sqs on. Goods load
				// here only when both cities are known (from the Intent or a search).
				sqs = (List<WayBillApply>) pagin.getList();	
				SearchGoodsActivity.this.hideLoadingDialog();
				if(froms != null && tos != null){
					adapter = null;
					dataLoad(0, 20);
				}
			}
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	@Override
	public void dataLoad(int pageNo, int pageSize) {
		goodsService.searchFromTo(froms, tos, pageNo, pageSize);	
	}
	
	@Override
	public BaseAdapter createAdapter(Activity activity, List<Object> objs) {
		// sqs is still null if goods arrive before the application list.
		return new SearchGoodsAdapter(activity, objs, sqs, froms, tos);
	}

	@Override
	public Class<SearchGoodsActivity> getClassType() {
		return SearchGoodsActivity.class;
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 2 triggers an apply, and data must then be non-null. A missing "routeId"
		// becomes 0, and a missing "goodsId" keeps the previous goodsId.
		if (resultCode == 2) {
			this.id = data.getIntExtra("routeId", 0);
			this.goodsId = data.getIntExtra("goodsId", this.goodsId);
			this.sq(this.goodsId);
		}
	}
	

	/**
	 * this.id is the route id, and the last flag is always true here.
	 */
	public void sq(int goodsId){
		sqService.sq(this.id, goodsId, user.getId(), true);
	}	
	@SyView(R.id.q)
	public void setQsd(EditText qsd) {
		this.qsd = qsd;
	}	

	@SyView(R.id.m)
	public void setMdd(EditText mdd) {
		this.mdd = mdd;
	}

	@SyView(R.id.search)
	public void setSearch(ImageView search) {
		this.search = search;
	}
	

	@SyView(R.id.dateList)
	public void setDataList(XListView dataList) {
		// A zero (transparent) cache colour keeps the list background from turning solid while it
		// scrolls.
		dataList.setCacheColorHint(0);
		this.dataList = dataList;
	}
	
	
}
