/*
 * A generic wrapper for every reply, parsed with a full type such as Response<List<GoodsModel>> so
 * that the result gets its element type.
 */
package com.tortalix.whatsstreet.model;

import java.io.Serializable;

/**
 * Every server reply: the success flag and the result, under these field names.
 */
public class Response<T> implements Serializable {
	private static final long serialVersionUID = 5102838213524736310L;

	private boolean succed;
	private T result;

	public boolean isSucced() {
		return succed;
	}

	public T getResult() {
		return result;
	}
}
