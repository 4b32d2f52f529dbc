/*
 * Checked, message-only exception, declared by IIdentityService methods such as signup and
 * getFacebookSubscribers.
 */
package com.elralix.facebook.exception;

/**
 * Thrown when Facebook needs the user to authenticate (again).
 */
public class FacebookAuthenticationNeededException extends Exception {
	private static final long serialVersionUID = 1L;

	public FacebookAuthenticationNeededException(String message) {
		super(message);
	}
}
