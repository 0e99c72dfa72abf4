/*
 * Adds no fields of its own, so it reads exactly like LoginResultResponse.
 */
package com.tortalix.whatsstreet.model;

/**
 * The registration reply carries what the login reply does: the new userCode, or why the server
 * refused.
 */
public class RegisterResultResponse extends LoginResultResponse {
	private static final long serialVersionUID = -2290457381645093815L;
}
