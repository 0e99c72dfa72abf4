/*
 * The login reply's body: the user code on success, otherwise a message. Both are read only
 * through getters.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;

public class LoginResultResponse implements Serializable {
	private static final long serialVersionUID = 4518302967251873140L;

	private String userCode;
	// why the server refused
	private String msg;

	public String getUserCode() {
		return userCode;
	}

	public String getMsg() {
		return msg;
	}
}
