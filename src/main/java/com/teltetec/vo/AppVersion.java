/*
 * Plain holder of an app release's version code, version name and url, filled through setters and
 * read through getters.
 */
package com.teltetec.vo;

public class AppVersion {

	private int versionCode;
	private String versionName;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

