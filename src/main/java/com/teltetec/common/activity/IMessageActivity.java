package com.teltetec.common.activity;

/**
 * 获得message对象接口对象
 *
 */
public interface IMessageActivity {

	/**
	 * 跳转到其他页面
	 * @param flag
	 */
	public void skipFragmentMsg(int flag);

}
