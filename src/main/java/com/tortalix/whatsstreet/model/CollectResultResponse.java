/*
 * The reply to a collect request, holding only the server's message text.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;

public class CollectResultResponse implements Serializable {
	private static final long serialVersionUID = 7330914862058371902L;

	private String msg;

	public String getMsg() {
		return msg;
	}
}
