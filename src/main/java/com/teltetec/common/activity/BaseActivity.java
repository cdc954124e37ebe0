/*
 * Abstract base for the app's activities. Each instance joins the application's activity list in
 * onCreate and leaves it in onDestroy, and static fields hold login state (user, sessionID) shared
 * by all screens. One static loading dialog is shared across activities: showLoadingDialog
 * replaces it, every BaseHandler message hides it, and onDestroy dismisses it only when the
 * destroyed activity owns it. initWidget binds views by reflection through SyView-annotated
 * methods of the class from getClassType. The isLogin methods route to login or profile completion
 * by user state.
 */
package com.teltetec.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.teltetec.R;
import com.teltetec.activity.ConstructionActivity;
import com.teltetec.activity.LoginActivity;
import com.teltetec.activity.MainActivity;
import com.teltetec.activity.service.CarLocationService;
import com.teltetec.activity.user.PerfectUserInfoActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.entity.User;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用内所有activity户类功能的基类
 */
public abstract class BaseActivity<T> extends Activity implements IGetUserActivity {
	
	/**
	 * Message what-codes read by myHandler: 9998 stores msg.obj as the session ID, and 9999 shows
	 * the no-network toast.
	 */
	public final static int BASE_WHAT_INIT_SESSIONID = 9998;
	public final static int BASE_WHAT_NOT_NET = 9999;
	
//	 系统中的用户对象
	 public static User user = null;
	//服务器sessionID
	 public static String sessionID = null;
	
//	全局对象，用可以传递各种对象，但使用后应将其值设为null
	public static Object obj;
	
	//判断垃圾回收器是否可以回收
	protected static boolean gcFlag = false;
	
	//service启动服务对象
	private static Intent locationServiceIntent =null;
	
//	用于dialog的显示和隐藏
	private static Dialog dialog;
	
	
//	用于处理所有已经退出的activity
	protected List<Activity> oldActivitys = new ArrayList<Activity>();
	
//	加载dialog是否显示
	protected boolean isLoadingShowFlag  = true;
	
//	本activity的网络请求队列，销毁时停止
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each created activity joins the application-wide list that DemoApplication.exit walks to
		// finish screens; onDestroy removes it again.
		getDemoApplication().getStartActivitys().add(this);
	}
	
	/**
	 * 获取application对象
	 * @return DemoApplication
	 */
	public DemoApplication getDemoApplication(){
		return (DemoApplication)getApplication();
	}
	
	
    /**
     * 启动Location Service
     */
	public void startLocationService(){
		
		// The static intent makes this start the service once, and only for a logged-in user whose
		// mark is 1; stopLocationService clears the intent so a later call can start it again.
		if(locationServiceIntent == null && user != null && user.getMark()==1){
			locationServiceIntent = new Intent();
			locationServiceIntent.putExtra("phone", user.getPhone());
			locationServiceIntent.setClass(this, CarLocationService.class);
			startService(locationServiceIntent);
			
		}
		Log.e("activity", "启动Service");
	}
	
	/**
     * 停止Location Service
     */
	public void stopLocationService(){
		// A new intent naming the same service class is enough to stop it. Clearing the static
		// intent lets startLocationService start it again.
		Intent intent = new Intent();
		intent.setClass(this, CarLocationService.class);
		this.stopService(intent);
		locationServiceIntent = null;
	}
	
	
	/**
	 * 将主activity作些处理
	 */
	protected void onStop() {
		// gcFlag records whether the last activity to stop was MainActivity; every subclass
		// overwrites it in onStop.
		if(this instanceof MainActivity){
			gcFlag = true;
		}else{
			gcFlag = false;
		}
		super.onStop();
	}

		/**
	 * 显示提示消息
	 * @param message
	 */
	public void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 处理异步处理数据
	 *
	 */
	@SuppressWarnings("hiding")
	public class BaseHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Any message handled by a BaseHandler hides the shared loading dialog first, whatever
			// its what-code.
			hideLoadingDialog();
			super.handleMessage(msg);
		}
		
	}
	
	/**
	 * 处理sessionID初始化和无网络提示
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new BaseHandler(){

		@Override
		public void handleMessage(Message msg) {
			// Unknown codes are ignored here, but they still reach BaseHandler and hide the
			// loading dialog.
			switch (msg.what) {
			case BASE_WHAT_INIT_SESSIONID:
				sessionID = (String)msg.obj;
				break;
			case BASE_WHAT_NOT_NET:
				notNetMessage();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * 显示没有网络的提示消息
	 */
	private void notNetMessage(){
		Toast.makeText(this, "没有链接网络，无法运行系统", Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * 采用注解方式，把所有的View自动初始化
	 * @param t
	 */
	public void initWidget(T t){

		// getMethods returns only public methods, inherited ones included. Each one carrying
		// SyView is called on t with the view whose id is the annotation value, so it must take
		// one View-compatible parameter. This must run after setContentView, or findViewById gives
		// null. A failing method is printed and the loop moves on.
		Method[] ms = getClassType().getMethods();
		for (Method method : ms) {
			if (method.isAnnotationPresent(SyView.class)) {
				try {
					method.invoke(t, findViewById(
							method.getAnnotation(SyView.class).value()));

				} catch (Exception e) {
					e.printStackTrace(); 
				}
			}
		}

	}
	
	/**
	 * 判断用户是否登陆
	 */
	public void isLogin(){
		// With no user this opens LoginActivity and finishes. Status 0 or 1 opens
		// PerfectUserInfoActivity without finishing. Status 2 only toasts, and it finishes unless
		// this is MainActivity. Any other status does nothing.
		if(user == null){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(this, "该功能需要先登录", Toast.LENGTH_LONG).show();
			finish();
		}else{
			if(user.getStatus()==1||user.getStatus()==0){
				Intent intent = new Intent();
				intent.setClass(this, PerfectUserInfoActivity.class);
				startActivity(intent);
				Toast.makeText(this, "该功能需要完善资料后使用", Toast.LENGTH_LONG).show();
			}else if(user.getStatus()==2){
				Toast.makeText(this, "个人信息正在审核中，功能暂时不能使用...", Toast.LENGTH_LONG).show();
				if(!(this instanceof MainActivity)){
					finish();
				}
			}
		}
	}
	
	
	/**
	 * 判断用户是否登陆
	 */
	public void isLogin(boolean flag){
		// This routes the same way as isLogin(), but status 2 never finishes here. Only flag
		// decides finishing, and it applies in every branch, even when the user passes all checks.
		if(user == null){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(this, "该功能需要先登录", Toast.LENGTH_LONG).show();
		}else{
			if(user.getStatus()==1||user.getStatus()==0){
				Intent intent = new Intent();
				intent.setClass(this, PerfectUserInfoActivity.class);
				startActivity(intent);
				Toast.makeText(this, "该功能需要完善资料后使用", Toast.LENGTH_LONG).show();
			}else if(user.getStatus()==2){
				Toast.makeText(this, "信息正在审核中，功能暂时不能使用...", Toast.LENGTH_LONG).show();
			}
		}
		if(flag){
			finish();
		}
	}
	

	/**
	 * 实现了标题右边删除图片点击关闭窗口功能
	 * return_btn
	 */
	private View returnBtn;
	//处理标题
	protected View returnTitleBtn;

	public void initReturnBtn(){
		// Either button may be absent from the layout. Each one found gets a listener that
		// finishes the activity, so this must run after the content view is set.
		returnBtn = findViewById(R.id.return_btn);
		returnTitleBtn = findViewById(R.id.return_title_btn);
		if(returnBtn != null){
			returnBtn.setOnClickListener(new ReturnBtnOnCLick());
		}
		if(returnTitleBtn != null){
			returnTitleBtn.setOnClickListener(new ReturnBtnOnCLick());
		}
	}
	
	public class ReturnBtnOnCLick implements View.OnClickListener{

		public void onClick(View v) {
			finish();	
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("keyDown", keyCode+"");
		// The dialog is hidden, then normal back handling continues.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Log.e("back", "back");
			hideLoadingDialog();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
		@SuppressWarnings("unchecked")
		public void setSkipListener(Activity y,Class<Activity> to,View v){
		}
		
		
		//加载数据提示框
		
		
		private Dialog createLoadingDialog(Context context, String msg) {  
  
		    // 首先得到整个View  
		    View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading,null);  
		    
		    // 获取布局   
		    LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		    // 提示文字  
		    TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);  
		    // 加载文字  
		    tipTextView.setText(msg);
		   
		    // 创建自定义样式的Dialog  
		    Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);  
		    // 不可以用“返回键”取消   
		    loadingDialog.setCancelable(false);   
		    // The dialog_view layout from the inflated view becomes the content, stretched to fill
		    // the dialog window. Because the dialog is not cancelable, hideLoadingDialog or
		    // onDestroy must close it.
		    loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
		            LinearLayout.LayoutParams.MATCH_PARENT,   
		            LinearLayout.LayoutParams.MATCH_PARENT));  
		    return loadingDialog;  
		          
		}  
		  
		/** 
		 * 显示dialog 
		 */  
		public void showLoadingDialog(String msg) {  
			
			// A false flag suppresses exactly one dialog and then resets to true. The static
			// dialog is shared by all activities; the one showing is hidden before it is replaced.
			if(isLoadingShowFlag){
				hideLoadingDialog();
				// Example: onRefresh sets the flag false, so the next call skips the dialog and
				// only resets the flag, and the call after that shows the dialog again.
				dialog = createLoadingDialog(this, msg);
		        dialog.show();
			}else{
				// 设置正在加载的dialog对象关闭标志
				isLoadingShowFlag = true;
			}
			Log.e("dialog", "showLoadingDialog   "+(dialog != null && dialog.isShowing()));
		}  
		  
		/** 
		 * 终止dialog 
		 */ 
		public void hideLoadingDialog() {   
		    // This cancels the shared dialog, whichever activity created it. The reference is kept
		    // until showLoadingDialog replaces it or its owner's onDestroy clears it, so a repeat
		    // call cancels the same dialog again.
		    if(dialog != null){
		    	dialog.cancel();
		    	 Log.e("dialog", "hideDialog   "+dialog.isShowing());
		    }        
		}  
		
		/**
		 * 跳转到正在建设中。。。
		 */
		public void skipConstructionActivity(){
			// Opens the placeholder screen without finishing this one.
			Intent intent = new Intent();
			intent.setClass(this, ConstructionActivity.class);
			startActivity(intent);
		}
		
		
		
		/**
		 * Subclasses return their own class; initWidget scans that class's public methods for
		 * SyView.
		 */
		public abstract Class<T> getClassType();
		
		/**
		 * The activity's request queue, made on the first call; every later call answers the same
		 * one, and it stops when the activity is destroyed.
		 */
		public RequestQueue getRequestQueue(){
			if(requestQueue == null){
				requestQueue = Volley.newRequestQueue(this);
			}
			return requestQueue;
		}

		
		@Override
		public User getLoginUser() {
			// Returns the static user, so every activity reports the same login, or null before
			// login.
			return user;
		}
		
		@Override
		protected void onDestroy() {
			// Stopping the queue ends its cache and network dispatchers for this activity.
			if(requestQueue != null){
				requestQueue.stop();
			}
			// The loading dialog of this activity goes with it.
			if(dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == this){
				dialog.dismiss();
				dialog = null;
			}
			// Removing the activity keeps exit() from finishing an already destroyed screen.
			getDemoApplication().getStartActivitys().remove(this);
			super.onDestroy();
		}
		
}
