/*
 * Checked exception offering no-argument, message, cause, and message-plus-cause constructors,
 * each delegating directly to the matching Exception constructor.
 */
package com.elralix.facebook.exception;

public class InvalidAccessTokenException extends Exception {
	private static final long serialVersionUID = -3697177019464586357L;
	
	public InvalidAccessTokenException() {}
	
	public InvalidAccessTokenException(String msg) {
		super(msg);
	}
	
	public InvalidAccessTokenException(Throwable t) {
		super(t);
	}
	
	public InvalidAccessTokenException(String msg, Throwable t) {
		super(msg,t);
	}
}
