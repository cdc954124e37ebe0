/*
 * Initializes the Baidu map SDK and crash handler, and holds the lazily created list of running
 * activities. Both exits finish listed activities, then System.exit(0) in finally ends the process
 * even if finishing fails.
 */
package com.teltetec.common.activity;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.teltetec.common.handler.CrashHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目全局共享对象
 */
public class DemoApplication extends Application{
	
	public static Activity main;
	
	private static List<Activity> startActivitys;
	
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		// 创建自己的的异常处理者
		CrashHandler.getInstance().init(this);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
	/**
	 * 退出应用程序
	 */
	public void exit(){
		try{
			for(Activity activity:startActivitys)
			{
				if(activity!=null){
					activity.finish();
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			System.exit(0);
		}
	}
	
	/**
	 * 点击返回键退出应用程序
	 */
	public void exit(boolean flag){
		try{
			for(Activity activity:startActivitys)
			{
				if(activity!=null&&flag){
					// With flag true, every listed activity except the static main one is
					// finished. With false, none are, and the process still exits.
					if(!activity.equals(main)){
						activity.finish();
					}
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			System.exit(0);
		}
	}
		
	public List<Activity> getStartActivitys() {
		if(startActivitys == null){
			startActivitys = new ArrayList<Activity>();
		}
		return startActivitys;
	}

}
