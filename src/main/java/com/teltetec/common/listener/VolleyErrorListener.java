/*
 * Volley error listener bound to one activity: it prints the error, shows a timeout toast and
 * hides that activity's loading dialog.
 */
package com.teltetec.common.listener;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltetec.common.activity.BaseActivity;

public class VolleyErrorListener implements Response.ErrorListener {

	private BaseActivity activity;		//所在的Activity
	
	public VolleyErrorListener(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		Toast.makeText(activity, "数据加载超时，请检查网络", Toast.LENGTH_SHORT)
				.show();
		// Hiding the dialog here ends the loading state that was started before the request.
		activity.hideLoadingDialog();
	}
	

}
