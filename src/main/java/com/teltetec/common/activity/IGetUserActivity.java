/*
 * Contract for screens that can report the currently logged-in user.
 */
package com.teltetec.common.activity;

import com.teltetec.entity.User;

public interface IGetUserActivity {
	
	public User getLoginUser();

}
