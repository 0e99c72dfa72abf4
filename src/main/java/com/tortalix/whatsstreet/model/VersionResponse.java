/*
 * Serializable value holding a version number, a version name and a URL. The defaults are 0 and
 * empty strings, and the setters, including VersionInfo's loader, may replace them with null.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;

public class VersionResponse implements Serializable {

	/**
	 * 最新版本的数据
	 * 
	 */
	
	private static final long serialVersionUID = -8311277448852584718L;
	private Integer VERSION = 0;

	public Integer getVERSION() {
		return VERSION;
	}

	public void setVERSION(Integer version) {
		VERSION = version;
	}

	private String VERSION_NAME = "";

	public String getVERSION_NAME() {
		return VERSION_NAME;
	}

	public void setVERSION_NAME(String vERSION_NAME) {
		VERSION_NAME = vERSION_NAME;
	}

	private String URL = "";

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

}
