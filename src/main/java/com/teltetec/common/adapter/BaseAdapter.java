/*
 * Base list adapter that serves items from a shared list by position and hands row building to
 * subclasses through a two-argument getView. initWidget looks over the public methods of the class
 * from getClassType. Each one marked with SyView is called on the given object, with the view
 * found under the annotation's id inside the row view. OnClick keeps the one currently shown view
 * in the outer field, so showing a new view hides the previous one.
 */
package com.teltetec.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.teltetec.common.annotation.SyView;

import java.lang.reflect.Method;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter{
	protected List<Object> objs;
	protected Activity activity;										//所在的Activity
	private View v;														//当前显示的控件
	public BaseAdapter(Activity activity,List<Object> objs){
		this.objs = objs;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public Object getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position,convertView);
	}
	/**
	 * 
	 * @param position			列表位置
	 * @param convertView			模板view
	 */
	public abstract View getView(int position,View convertView);		//获得列表View
	/**
	 * 初始化控件
	 * @param t			模板对象
	 * @param v			模板view
	 */
	public void initWidget(T t,View v){									//初始化控件
		Method[] methods = getClassType().getMethods();
		for(Method method:methods){
			if(method.isAnnotationPresent(SyView.class)){
				try {
					// If a marked method cannot take a View argument, the exception is printed and
					// the remaining methods are still processed.
					method.invoke(t,v.findViewById(method.getAnnotation(SyView.class).value()));
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}			
		}
	}
	protected void setV(View v){
		this.v = v;
	}
	
	public abstract Class<T> getClassType();
	public class OnClick implements View.OnClickListener{								//显示和隐藏控件
		private View view;
		public OnClick(View view) {
			this.view = view;
		}

		@Override
		public void onClick(View arg0) {
			// Clicking A and then B leaves A GONE and B VISIBLE; clicking the same view twice
			// hides it, then shows it again.
			if (v == null) {
				v = view;
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				v = view;
			}
		}
		
	}
	
}
