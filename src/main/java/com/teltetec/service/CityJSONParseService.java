/*
 * Parses the city list kept as a JSON string resource. getProvince reads the top-level citylist
 * array, and the other methods pull names from its entries, with p for a province name and n for a
 * city name. The string is fetched once in the constructor, but getProvince reparses it on every
 * call, including each call to getCitys.
 */
package com.teltetec.service;

import android.app.Activity;

import com.teltetec.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市数据解析
 */
public class CityJSONParseService {
	private  Activity activity;
	private String cityJSON ;
	public  CityJSONParseService(Activity activity){
		this.activity=activity;
		cityJSON=this.activity.getString(R.string.citysJSON);
	}
	/**
	 * 获取省份列表
	 * @return JSONArray 省份数组，解析失败时为 null
	 */
	public JSONArray getProvince(){
		JSONArray cityJArray=null;
		try {
			cityJArray=new JSONObject(cityJSON).getJSONArray("citylist");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityJArray;
	}
	/**
	 * 取出数组中每一项的省份名称
	 * @param ja
	 * @return String[]
	 */
	public String[]   getProvinceToStrs(JSONArray ja){
		// A null array throws here, outside the try. An entry that fails to parse stays null in
		// the result.
		String[] strs=new String[ja.length()];
		for (int i=0;i<ja.length();i++) {
			try {
				strs[i]=ja.getJSONObject(i).getString("p");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strs;
	}
	/**
	 * 取出数组中每一项的城市名称
	 * @param ja
	 * @return String[]
	 */
	public String[]   getCityToStrs(JSONArray ja){
		String[] strs=new String[ja.length()];
		for (int i=0;i<ja.length();i++) {
			try {
				strs[i]=ja.getJSONObject(i).getString("n");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strs;
	}
	/**
	 * 获取指定省份下的城市
	 * @param proPos 省份下标
	 * @return String[] 城市名称，解析失败时可能为 null
	 */
	public String[] getCitys(int proPos) {
		String[] cityStrs=null;
		try {
			// If getProvince returned null or proPos is out of range, the exception is caught
			// below and null is returned.
			JSONArray citysArray=getProvince().getJSONObject(proPos).getJSONArray("c");
			cityStrs=new String[citysArray.length()];
			for (int i=0;i<citysArray.length();i++) {
				cityStrs[i]=citysArray.getJSONObject(i).getString("n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityStrs;
	}	
}
