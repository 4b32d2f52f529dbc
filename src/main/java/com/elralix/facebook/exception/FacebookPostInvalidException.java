/*
 * Checked exception with the usual four constructors; each hands its message and cause to
 * Exception unchanged.
 */
package com.elralix.facebook.exception;

public class FacebookPostInvalidException extends Exception {
	private static final long serialVersionUID = -3697177019464586357L;
	
	public FacebookPostInvalidException() {}
	
	public FacebookPostInvalidException(String msg) {
		super(msg);
	}
	
	public FacebookPostInvalidException(Throwable t) {
		super(t);
	}
	
	public FacebookPostInvalidException(String msg, Throwable t) {
		super(msg,t);
	}
}
