package com.elralix.facebook.exception;

/**
 * Exception for Facebook calls that do not otherwise have a specific exception.
 *
 */
public class FacebookGeneralException extends Exception  {
	private static final long serialVersionUID = -3697177019464586357L;
	
	public FacebookGeneralException() {}
	
	public FacebookGeneralException(String msg) {
		super(msg);
	}
	
	public FacebookGeneralException(Throwable t) {
		super(t);
	}
	
	/**
	 * Keeps both message and cause, so the underlying stack trace stays chained below this one.
	 */
	public FacebookGeneralException(String msg, Throwable t) {
		super(msg,t);
	}
}
