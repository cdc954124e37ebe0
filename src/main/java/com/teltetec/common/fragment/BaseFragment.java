/*
 * Base fragment holding the current user and shared helpers for its subclasses. initWidget injects
 * views into the annotated setters of a template object. The other helpers open the construction
 * screen, or ask for login and open the login screen.
 */
package com.teltetec.common.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.widget.Toast;

import com.teltetec.activity.ConstructionActivity;
import com.teltetec.activity.LoginActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.User;

import java.lang.reflect.Method;

public abstract class BaseFragment<T> extends Fragment{
	protected User user;													//保存user
	public abstract Class<T> getClassType();
	/**
	 * 初始化控件
	 * @param t			模板对象
	 */
	public void initWidget(T t){									//初始化控件
		Method[] methods = getClassType().getMethods();
		for(Method method:methods){
			if(method.isAnnotationPresent(SyView.class)){
				try {
					// Views are looked up in the whole activity, not the fragment's own view, so
					// they must already be in the activity's layout. If the fragment is detached,
					// the failure is caught and printed.
					method.invoke(t,getActivity().findViewById(method.getAnnotation(SyView.class).value()));
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}			
		}
	}
	/**
	 * 跳转到ConstructionActivity界面
	 */
	public void skipConstructionActivity(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), ConstructionActivity.class);
		startActivity(intent);
	}
	/**
	 * 提示先登录，如果用户没有登录-跳到登录页面
	 */
	public void isLogin(){
		// The toast is shown on every call; the login screen opens only while user is null, and
		// that field is never set in this class.
		Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		if(user == null){
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		}
	}

}
