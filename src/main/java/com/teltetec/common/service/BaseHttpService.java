package com.teltetec.common.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.listener.VolleyErrorListener;
import com.teltetec.common.vo.Pagination;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http网络请求类
 */
public abstract class BaseHttpService<T> {

	protected BaseActivity activity;					//网络请求服务 在 哪个Activity中
	protected String zdBaseURL;							//服务器基础地址
	protected Handler handler;
	/**
	 * 构造函数
	 * @param activity			网络请求服务 在 哪个Activity中
	 * @param handler			与什么handler进行交互
	 */
	public BaseHttpService(Activity activity, Handler handler) {
		// The activity must be a BaseActivity, or construction throws ClassCastException.
		this.activity = (BaseActivity) activity;
		// Only sendHttpPostURL and sendHttpGetURL prepend this base; the Volley builders use the
		// url exactly as given.
		zdBaseURL = this.activity.getString(R.string.config_zdwlpt_base_url);
		this.handler = handler;
	}
	
	/**
	 * 发送Volley有参请求 --图片
	 * @param url				图片地址
	 * @param whatFlag			请求标志
	 * @param index				图片序号
	 * @return
	 */
	protected ImageRequest sendVolleyURLByImage(String url,final int whatFlag,final int index){
		// Width and height 0 mean Volley decodes at full size. arg1 carries index, so one what
		// code can serve several images. Failures send no message.
		ImageRequest imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				Message msg = handler.obtainMessage();
				msg.what = whatFlag;
				msg.obj = response;
				msg.arg1 =index;
				handler.sendMessage(msg);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		return imgRequest;
	}
	
	/**
	 * 发送Volley有参请求 --请求标志
	 * @param url				请求地址
	 * @param whatFlag			请求标志
	 * @return
	 */
	protected StringRequest sendVolleyURLByFlag(String url,final int whatFlag){
		return sendVolleyURLByFlag(url, whatFlag,true,"稍等片刻...");
	}
	
	/**
	 * 发送Volley有参请求 --请求标志
	 * @param url				请求地址
	 * @param whatFlag			请求标志
	 * @param showMsgFlag		是否显示加载信息
	 * @param msg				加载信息
	 * @return
	 */
	protected StringRequest sendVolleyURLByFlag(String url,final int whatFlag,boolean showMsgFlag,String msg){
		if(showMsgFlag){
			activity.showLoadingDialog(msg);
		}
		// The request is only built here; nothing is sent until the caller adds it to a Volley
		// RequestQueue.
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("json", response);
				JSONObject jo = null;
				// If the body is not a JSON object, the dialog is hidden and the handler still
				// gets the message with obj null. On success the dialog stays open here.
				try {
					jo = new JSONObject(response);
				} catch (JSONException e) {
					activity.hideLoadingDialog();
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = whatFlag;
				msg.obj = jo;
				handler.sendMessage(msg);

			}
		}, new VolleyErrorListener(activity));
		return request;
	}
	
	/**
	 * 发送Volley有参请求 --请求标志	(POST请求)
	 * @param url				请求地址
	 * @param params			参数
	 * @param whatFlag			请求标志
	 * @return
	 */
	protected StringRequest sendVolleyURLByFlag(String url,final Map<String, String> params,final int whatFlag){
		return sendVolleyURLByFlag(url, params, whatFlag, true, "稍等片刻...");
	}
	
	/**
	 * 发送Volley有参请求 --请求标志	(POST请求)
	 * @param url				请求地址
	 * @param params			参数
	 * @param whatFlag			请求标志
	 * @param showMsgFlag		是否显示加载信息
	 * @param msg				加载信息
	 * @return
	 */
	protected StringRequest sendVolleyURLByFlag(String url,final Map<String, String> params,final int whatFlag,boolean showMsgFlag,String msg){
		if(showMsgFlag){
			activity.showLoadingDialog(msg);
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("json", response);
				JSONObject jo = null;
				try {
					jo = new JSONObject(response);
				} catch (JSONException e) {
					activity.hideLoadingDialog();
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = whatFlag;
				msg.obj = jo;
				handler.sendMessage(msg);
			}
		}, new VolleyErrorListener(activity)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		return request;
	}
	
	/**
	 * 发送Volley请求  --直接传递Obj对象
	 * @param url				请求地址
	 * @param params			参数
	 * @param whatFlag			请求标志
	 * @return
	 */
	protected StringRequest sendVolleyURLByObj(String url, final Map<String, String> params, final int whatFlag) {
		return sendVolleyURLByObj(url, params, whatFlag, true, "稍等片刻...");
	}
	/**
	 * 发送Volley请求  --直接传递Obj对象
	 * @param url				请求地址
	 * @param params			参数
	 * @param whatFlag			请求标志
	 * @param showMsgFlag		是否显示加载信息
	 * @param msg				加载信息
	 * @return
	 */
	protected StringRequest sendVolleyURLByObj(String url, final Map<String, String> params, final int whatFlag,boolean showMsgFlag,String msg) {
		if(showMsgFlag){
			activity.showLoadingDialog(msg);
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("json", response);
				// A body Gson cannot map hides the dialog, and the handler gets obj null.
				T obj = null;
				try {
					obj = parseObj(response);
				} catch (JsonParseException e) {
					activity.hideLoadingDialog();
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = whatFlag;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}, new VolleyErrorListener(activity)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		return request;
	}
	
	/**
	 * 发送Volley有参请求  不需要返回的Result结果
	 * @param url				请求地址
	 * @param params			参数
	 * @return
	 */
	protected StringRequest sendVolleyURLNotResult(String url,final Map<String, String> params){
		// No dialog is shown and the response is dropped; errors still go through
		// VolleyErrorListener.
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			}
		}, new VolleyErrorListener(activity)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		return request;
	}
	
	/**
	 * 发送Volley有参请求  不需要返回的Result结果
	 * @param url				请求地址
	 * @param params			参数
	 * @param whatFlag			请求标志
	 * @return
	 */
	protected StringRequest sendVolleyURLNotResult(String url,final Map<String, String> params, final int whatFlag){
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The raw response string is passed on unparsed; no dialog is shown or hidden.
				Message msg = handler.obtainMessage();
				msg.what = whatFlag;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}, new VolleyErrorListener(activity)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		return request;
	}
	
	/**
	 * 发送Volley有参请求--请求标志(POST请求)
	 * @param url				请求地址
	 * @param params			参数
	 * @param whatFlag			请求标志
	 * @return
	 */
	protected StringRequest sendVolleyURLByFlagPOST(String url,final Map<String, String> params, final int whatFlag) {
		// Behaves like the five-argument POST overload with the dialog always shown.
		activity.showLoadingDialog("稍等片刻...");
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("json", response);
				JSONObject jo = null;
				try {
					jo = new JSONObject(response);
				} catch (JSONException e) {
					activity.hideLoadingDialog();
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = whatFlag;
				msg.obj = jo;
				handler.sendMessage(msg);
			}
		}, new VolleyErrorListener(activity)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		return request;
	}
	
	/**
	 * 发送Volley有参请求 --分页
	 * @param url				请求地址
	 * @param whatFlag			请求标志
	 * @param msg				提醒文字
	 * @return
	 */
	protected StringRequest sendVolleyURLByPagin(final String url,final int whatFlag,String msg) {
		Log.e("url", url);
		// A null msg skips the dialog.
		if (msg != null) {
			activity.showLoadingDialog(msg);
		}
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("pagin",  response);
				// initPagin never returns null; after bad JSON the handler gets a partly filled
				// Pagination.
				Pagination pagin = initPagin(response);
				Message msg = handler.obtainMessage();
				msg.what = whatFlag;
				msg.obj = pagin;
				handler.sendMessage(msg);
			}
		}, new VolleyErrorListener(activity));

		return request;
	}
	
	/**
	 * 发送Volley有参请求 --分页
	 * @param url				请求地址
	 * @param whatFlag			请求标志
	 * @return
	 */
	protected StringRequest sendVolleyURLByPagin(final String url,final int whatFlag) {
		return  sendVolleyURLByPagin(url,whatFlag,"愉快的加载中...");
	}
	
	/**
	 * 发送Volley有参请求 --分页		(POST请求)
	 * @param url				请求地址
	 * @param params			请求参数
	 * @param whatFlag			请求标志
	 * @param msg				提示语句
	 * @return
	 */
	protected StringRequest sendVolleyURLByPagin(final String url,final Map<String, String> params,
			final int whatFlag,String msg) {
		// Unlike the GET variant, the dialog is always shown, even for a null msg.
		activity.showLoadingDialog(msg);
		Log.e("url", url);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("pagin", response);
				Pagination pagin = initPagin(response);
				Message msg = handler.obtainMessage();
				msg.what = whatFlag;
				msg.obj = pagin;
				handler.sendMessage(msg);
			}
		}, new VolleyErrorListener(activity)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};

		return request;
	}
	
	/**
	 * 发送Volley有参请求 --分页		(POST请求)
	 * @param url				请求地址
	 * @param params			请求参数
	 * @param whatFlag			请求标志
	 * @return
	 */
	protected StringRequest sendVolleyURLByPagin(final String url,final Map<String, String> params,
			final int whatFlag) {
		return sendVolleyURLByPagin(url,params,whatFlag,"愉快的加载...");
	}
	
	/**
	 * 发送HttpPost请求
	 * @param url				请求页面地址
	 * @param params			请求参数
	 * @return
	 */
	protected String sendHttpPostURL(String url,List<NameValuePair> params){
		// This is a blocking call. Android rejects network I/O on the main thread, so run it from
		// a worker thread; the dialog is shown on the main thread, and never hidden here.
		showLoadingDialogOnUi();
		String result = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try{
			HttpPost httpPost = new HttpPost(zdBaseURL + url);
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpEntity);
			Log.e("post", "URL=" + url);
			HttpResponse httpResponse = httpClient.execute(httpPost); 
			// Returns null for any non-200 status or exception.
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity);
				CookieStore mCookieStore = httpClient.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				// Only the first JSESSIONID is kept, in a static field shared across activities.
				for(int i = 0;i < cookies.size();i++){
					if("JSESSIONID".equals(cookies.get(i).getName())){
		                BaseActivity.sessionID = cookies.get(i).getValue();
		                break;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * http get发送请求
	 * @param action			请求跳转的地址
	 * @return
	 */
	protected String sendHttpGetURL(String action) {
		// Synchronous, so it runs on a worker thread; the dialog calls go to the main thread.
		// Returns null when offline or on failure; the dialog is hidden only on failure.
		showLoadingDialogOnUi();
		String result = null;
		if(isNetworking()) {
			URL url = null;														//封装请求地址
			HttpURLConnection connection = null;
			InputStreamReader in = null;
			try {
				url = new URL(zdBaseURL + action);
				Log.e("SENDURL",url.toString());
				connection = (HttpURLConnection) url.openConnection();
				in = new InputStreamReader(connection.getInputStream());
				BufferedReader bufferedReader = new BufferedReader(in);
				StringBuffer strBuffer = new StringBuffer();
				String line = null;
				// readLine strips line breaks, so a multi-line body comes back as one joined line.
				while((line = bufferedReader.readLine()) != null) {
					strBuffer.append(line);
				}
				result = strBuffer.toString();
			}catch (Exception e){
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.hideLoadingDialog();
					}
				});
				e.printStackTrace();
			}finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	/**
	 * 判断网络是否连接
	 * @return
	 */
	protected boolean isNetworking(){									//判断网络是否能用
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no network; every offline check also shows a
		// toast.
		if(netWorkInfo != null && netWorkInfo.isAvailable()) {
			connected = true;
		}else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, "无网络连接，需要连接到网络后使用", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return connected;
	}
	
	/**
	 * Shows the loading dialog on the main thread, for the blocking calls made on a worker thread.
	 */
	private void showLoadingDialogOnUi(){
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.showLoadingDialog("稍等片刻...");
			}
		});
	}
	/**
	 * 初始化分页
	 * @param result			json字符串
	 * @return
	 */
	protected Pagination initPagin(String result) {
		// Expects {"pageNo":1,"pageSize":10,"total":25,"rows":[...]}. A missing key stops parsing,
		// and the fields set before it are kept.
		Pagination pagin = new Pagination();
		JSONObject jo;
		try {
			jo = new JSONObject(result);
			pagin.setPageNo(jo.getInt("pageNo"));
			pagin.setPageSize(jo.getInt("pageSize"));
			pagin.setTotalCount(jo.getInt("total"));
			JSONArray rows = jo.getJSONArray("rows");
			pagin.setList(parseRows(rows));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pagin;
	}
	
	/**
	 * 解析json
	 * @param jsonStr			Json数据
	 * @return
	 */
	protected T parseObj(String jsonStr){									
		// Dates must match this pattern exactly, with no zone or milliseconds. A new Gson is built
		// on every call.
		GsonBuilder gb = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss");		//转换时间格式
		Gson gson = gb.create();
		return gson.fromJson(jsonStr, getClassType());
	}
	
	/**
	 * Target type for parseObj, used for whole responses and for each row.
	 */
	protected abstract Class<T> getClassType();
	
	/**
	 * 解析rows
	 * @param rowsJSON			行列数据
	 * @return
	 */
	protected List<Object> parseRows(JSONArray rowsJSON) {
		// Each row is parsed as T. The first failing row ends the loop, and the rows parsed before
		// it are returned. An empty array gives an empty list.
		List<Object> rows = null;
		try {
			rows = new ArrayList<Object>();
			for (int i = 0; i < rowsJSON.length(); i++) {
				JSONObject jo = rowsJSON.getJSONObject(i);
				T row = parseObj(jo.toString());
				rows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
}
