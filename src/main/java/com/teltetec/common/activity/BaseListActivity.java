/*
 * Adds paged list loading to BaseActivity. Subclasses implement dataLoad to fetch a page and
 * createAdapter to build the adapter. SyHandler takes each page as a WHAT_LOADDATA message
 * carrying a Pagination. A refresh or a spinner change clears the adapter so the next page
 * replaces the items, while load-more keeps it so rows are appended.
 */
package com.teltetec.common.activity;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.common.view.XListView;
import com.teltetec.common.vo.Pagination;

import java.util.List;

/***
 * 所有显示列表的父类
 */
public abstract class BaseListActivity<T> extends BaseActivity<T> implements XListView.IXListViewListener{

	public static final int WHAT_LOADDATA = 10;
	/**
	 *  数据显示列表
	 */
	protected XListView dataList;
	
	/**
	 *  记录数
	 */
	protected TextView countText;
	
	/**
	 *  显示更多数据按钮
	 */
	protected TextView loadMoreButton;
	protected View loadMoreView;
	
	/**
	 *  分页对象
	 */
	protected Pagination pagin;
	
	/**
	 * 显示数据集合
	 */
	protected List<Object> objItems;
	
	/**
	 *下拉标志 
	 */
	protected int flag = 0;
	
	/**
	 *  适配器组件
	 */
	protected BaseAdapter adapter;
	
	/**
	 *  下拉框选项
	 */
	protected Spinner typeSpin;
	
	/**
	 *  加载更新线程对象
	 */
	public abstract void dataLoad(int start, int limit);
	
	
	
	/**
	 * 加载更新适配对象
	 */
	public abstract BaseAdapter createAdapter(Activity activity,List<Object> objs);
	
	
	@Override
	public void initWidget(T t) {
		super.initWidget(t);
		initLoadFunction();
		// dataList must already be set by the SyView setters in super.initWidget, or it is null
		// here.
		dataList.setPullLoadEnable(true);
		dataList.setXListViewListener(this);
	}
	
	/**
	 * 初始化加载功能
	 */
	public void initLoadFunction(){
		if(typeSpin !=null){
			typeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

				public void onItemSelected(AdapterView<?> arg0, View v,
						int position, long arg3) {
					// A new spinner position drops the adapter so the first 20 rows replace the
					// list, and flag records that position.
					adapter = null;
					flag = position;
					dataLoad(0,20);
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}});
		}
	}
	
	
	@Override
	public void onRefresh() {
		// Clearing the adapter makes the next page replace the items, and the false flag keeps the
		// next showLoadingDialog from showing.
		adapter = null;
		isLoadingShowFlag = false;
		dataLoad(0,20);
	}
	
	@Override
	public void onLoadMore() {
		// Example: at pageNo 2 with pageSize 20, not the last page, this calls dataLoad(3, 20) and
		// keeps the adapter, so the rows are appended. Before any page has arrived, nothing
		// happens.
		if(pagin!=null){
			if(!pagin.isLastPage()){
				isLoadingShowFlag = false;
				dataLoad(pagin.getPageNo()+1,pagin.getPageSize());
			}else{
				Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
				dataList.stopLoadMore();
			}
		}
		
		
	}
	
	
	
	public class SyHandler extends BaseHandler{

		
		
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_LOADDATA:
				pagin = (Pagination)msg.obj;
				List<Object> rows = (List<Object>)pagin.getList();
				Log.e("sys",rows.size()+"");
				// A null adapter marks a fresh load, so the delivered list itself becomes
				// objItems. Otherwise the rows are appended and the adapter is notified. The count
				// shows the total across pages.
				if(adapter == null){
					objItems = rows;
					adapter = createAdapter(BaseListActivity.this,objItems);
					dataList.setAdapter(adapter);
				}else{
					objItems.addAll(rows);
					adapter.notifyDataSetChanged();
				}
				
				if(countText!=null){
					countText.setText(objItems.size()+"");
				}
				if(objItems.size()==0){
					Toast.makeText(BaseListActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
				}
				 
				
				dataList.stopRefresh();
				dataList.stopLoadMore();
								
				break;
			default:
				break;
			}
			// super hides the shared loading dialog for every message.
			super.handleMessage(msg);
		}
		
	}
	
}
