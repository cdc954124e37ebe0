/*
 * Checked exception whose toString puts a fixed prefix before the stored msg, which stays null
 * with the no-argument constructor.
 */
package com.teltetec.common.error;

public class GsonParseException extends Exception {
	
	private static final long serialVersionUID = 1L;
	private String msg;
	
	public GsonParseException(){
		super();
	}
	
	public GsonParseException(String msg){
		// msg is kept only in this field, so getMessage() returns null.
		super();
		this.msg=msg;
	}
	
	@Override
	public String toString() {
		return "出错了，请刷新："+this.msg;
	}
	
}
