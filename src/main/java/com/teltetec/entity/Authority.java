/*
 * Permission record with a name, an authority string, a URL and a delete mark that starts at 0.
 * Authy points to another Authority, so records can link to one another.
 */
package com.teltetec.entity;

public class Authority {
	private int id;
	private String ahName;
	private String authority;
	private String alUrl;
	/**
	 * Null until set; the setter accepts any Authority, this one included.
	 */
	private Authority authy;

	public Authority getAuthy() {
		return authy;
	}
	public void setAuthy(Authority authy) {
		this.authy = authy;
	}
	private int delMark=0;
	
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getAhName() {
		return ahName;
	}
	public void setAhName(String ahName) {
		this.ahName = ahName;
	}
	public String getAlUrl() {
		return alUrl;
	}
	public void setAlUrl(String alUrl) {
		this.alUrl = alUrl;
	}
	 
	public String getAuthority() {
		return authority;
	}
	public void setAuthority(String authority) {
		this.authority = authority;
	}
	public int getDelMark() {
		return delMark;
	}
	public void setDelMark(int delMark) {
		this.delMark = delMark;
	}
	 
	
}
