/*
 * Builds and queues network requests for account work (bank card update, password reset,
 * registration, SMS codes and login), and keeps the saved login in a local database. Most methods
 * pass a URL, an optional form map and a message code from the receiving screen to the inherited
 * sendVolleyURLByFlag, then add the request to the shared RequestQueue. Login builds its own POST
 * request and reports through the handler with what WelcomeActivity's counterpart
 * LoginActivity.WHAT_LOGIN, carrying a parsed User or null. datalogin replays the credentials that
 * insertDate stored, without showing a loading dialog.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.teltetec.R;
import com.teltetec.WelcomeActivity;
import com.teltetec.activity.LoginActivity;
import com.teltetec.activity.user.BankCardEditActivity;
import com.teltetec.activity.user.FindPasswordActivity;
import com.teltetec.activity.user.FindPasswordTowActivity;
import com.teltetec.activity.user.RegisterTwoActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.dao.SysDao;
import com.teltetec.dao.UserDao;
import com.teltetec.entity.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends BaseHttpService<User> {
	private UserDao userDao;
	private RequestQueue queue;
	private SysDao sysDao;
	/**
	 * Each form-posting method assigns a fresh map here before filling it, so one call never
	 * changes the map handed off by an earlier one.
	 */
	private Map<String, String> params;

	public UserService(Activity activity, Handler handler, RequestQueue queue) {
		super(activity, handler);
		this.queue = queue;
	}

	@Override
	protected Class<User> getClassType() {
		return User.class;
	}


	/**
	 * The arguments map to the form as name to user.bankName, hNum to user.bankNum and openBank to
	 * user.openBank; the result comes back under BankCardEditActivity.WHAT_EDIT.
	 */
	public void upBank(int uId,String openBank,String hNum,String name){
		String url = zdBaseURL+activity.getString(R.string.url_user_up_bank);
		params = new HashMap<String, String>();
		params.put("userId", uId+"");
		params.put("user.bankName",name);
		params.put("user.bankNum",hNum);
		params.put("user.openBank",openBank);
		StringRequest sr = this.sendVolleyURLByFlag(url, params, BankCardEditActivity.WHAT_EDIT);
		queue.add(sr);
	}
	/**
	 * 忘记密码发送短信
	 */
	public void sendZhCode(String phone){
		// Sends a GET with the phone in the query string; the boolean false is concatenated, so
		// facility reads "false", the same value the form-based calls send.
		String url=zdBaseURL+activity.getString(R.string.url_user_find_pass_sendcode)+
				"?user.phone="+phone+"&facility="+false;
		StringRequest sr = this.sendVolleyURLByFlag(url, FindPasswordActivity.WHAT_SENDCODE);
		queue.add(sr);
	}
	/**
	 * 修改密码
	 * @param phone
	 * @param pass
	 * @param checkCode 短信验证码，由服务器校验
	 */
	public void zhUpPass(String phone,String pass,String checkCode){
		String url = zdBaseURL+activity.getString(R.string.url_user_up_pass);
		params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("newPwd", pass);
		params.put("checkCode", checkCode);
		params.put("facility", "false");
		StringRequest sr = this.sendVolleyURLByFlag(url, params, FindPasswordTowActivity.WHAT_YZCG);
		queue.add(sr);
	}
	/**
	 * 查询本地数据库中是否已有记录
	 * @return boolean true或者false
	 */
	public boolean findOne(){
		// A new SysDao is opened on every call and closed before returning, so no database handle
		// outlives the call.
		sysDao = new SysDao(activity);
		boolean flag = sysDao.find();
		sysDao.close();
		return flag;
	}
	/**
	 * 在本地数据库插入一条数据
	 */
	public void updateOne(){
		sysDao = new SysDao(activity);
		sysDao.insert();
		sysDao.close();
	}
	/**
	 * mark is sent as its decimal text, for example 1 becomes "1".
	 */
	public void register(String phone,int mark,String checkCode){
		String url=zdBaseURL+activity.getString(R.string.url_register);
		params = new HashMap<String, String>();
		params.put("user.phone", phone);
		params.put("user.mark", mark+"");
		params.put("checkCode", checkCode);
		params.put("facility", "false");
		StringRequest sr = this.sendVolleyURLByFlag(url, params, RegisterTwoActivity.WHAT_REG);
		queue.add(sr);
	}

	public void sendRegCode(String phone){
		String url=zdBaseURL+activity.getString(R.string.url_send_reg_code)+
				"?user.phone="+phone+"&facility="+false;
		StringRequest sr = this.sendVolleyURLByFlag(url, RegisterTwoActivity.WHAT_SENDCODE);
		queue.add(sr);
	}

	public void datalogin(){
		userDao = new UserDao(activity);
		// A stored user replays the login with method "pwd" and flag false, so no dialog appears
		// and a network error still reaches the handler; without one, WHAT_NOUSER is posted
		// instead.
		User user = userDao.find();
		if(user!=null){
			this.loginService(user.getMark(), user.getPhone(), user.getPwd(), "pwd", false);
		}else{
			Message msg = this.handler.obtainMessage();
			msg.what=WelcomeActivity.WHAT_NOUSER;
			handler.sendMessage(msg);
		}
		// loginService only queues the request, so this close runs before any response arrives.
		userDao.close();
	}
	public void insertDate(int mark,String phone,String pwd){
		userDao = new UserDao(activity);
		// del runs before insert so that the new mark, phone and password replace what was stored,
		// and datalogin's find reads these values.
		userDao.del();
		User user=new User();
		user.setMark(mark);
		user.setPhone(phone);
		user.setPwd(pwd);
		userDao.insert(user);
		userDao.close();
	}

	public void login(int mark,String phone,String data,String method){
		// flag true shows the loading dialog, and on a network error only a toast appears, with no
		// handler message.
		this.loginService(mark, phone, data, method, true);
	}
	public void loginService(final int mark,final String phone,final String data,String method,final boolean flag){
		String url = zdBaseURL + activity.getString(R.string.url_login);
		final Map<String, String> form = new HashMap<String, String>();
		form.put("user.mark", mark+"");
		form.put("user.phone", phone);
		// The same value fills both checkCode and user.pwd, so one call serves code and password
		// logins; method tells which is meant, and datalogin passes "pwd".
		form.put("checkCode", data);
		form.put("user.pwd", data);
		form.put("method", method);
		form.put("facility", false+"");
		// the form fields carry the password, so only the endpoint is logged
		Log.e("url", zdBaseURL + activity.getString(R.string.url_login));
		if (flag) {
			activity.showLoadingDialog("稍等片刻...");
		}
		StringRequest request = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
			public void onResponse(String arg0) {
				try {
					Log.e("user", arg0);
					JSONObject jo=new JSONObject(arg0);
					if(jo.getBoolean("status")){
						JSONObject jouser=jo.getJSONObject("obj");
						// org.json's put with a null value removes the key, so these three fields
						// are dropped before Gson parses the user and are left at their defaults.
						jouser.put("createTime", null);
						jouser.put("birth", null);
						jouser.put("recommendsTime", null);
						Gson gson=new Gson();
						User u=gson.fromJson(jouser.toString(), User.class);
						Message msg = handler.obtainMessage();
						msg.what=LoginActivity.WHAT_LOGIN;
						msg.obj=u;
						handler.sendMessage(msg);
					}else {
						Message msg = handler.obtainMessage();
						msg.what=LoginActivity.WHAT_LOGIN;
						msg.obj=null;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Unlike the two status branches, this path hides the dialog itself before
					// reporting a null user.
					activity.hideLoadingDialog();
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what=LoginActivity.WHAT_LOGIN;
					msg.obj=null;
					handler.sendMessage(msg);
				}
			}
		},new Response.ErrorListener() {
			public void onErrorResponse(VolleyError ve) {
				ve.printStackTrace();
				Toast.makeText(activity, "数据加载超时，请检查网络", Toast.LENGTH_SHORT).show();
				activity.hideLoadingDialog();
				// Only the silent caller (flag false, as from datalogin) gets a null result here,
				// so it can go on after a failed network call.
				if (!flag) {
					Message msg = handler.obtainMessage();
					msg.what=LoginActivity.WHAT_LOGIN;
					msg.obj=null;
					handler.sendMessage(msg);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return form;
			}
		};
		queue.add(request);
	}
	public void sendCode(String phone,int mark){
		// A one-argument StringRequest is a GET, so phone, mark and action=login all travel in the
		// query string.
		String url = zdBaseURL + activity.getString(R.string.url_send_code)+"?user.phone="+phone+"&user.mark="+mark+"&action=login";
		activity.showLoadingDialog("稍等片刻...");
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					Log.e("sys", response);
					JSONObject jo=new JSONObject(response);
					Toast.makeText(activity, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits outside the try, so the dialog closes whether or not the reply parses;
				// no handler message is sent, and the only feedback is the server's msg toast.
				activity.hideLoadingDialog();
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(activity, "短信发送失败，请重新发送", Toast.LENGTH_SHORT).show();
				activity.hideLoadingDialog();
			}
		});
		queue.add(request);
	}

}
