/*
 * Base for background services that do not support binding, since onBind always returns null.
 */
package com.teltetec.common.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务基类
 */
public class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
