/*
 * Checked exception whose four constructors accept nothing, a message, a cause, or both, and pass
 * them to Exception.
 */
package com.elralix.facebook.exception;

public class FacebookUserExistsException extends Exception  {
	private static final long serialVersionUID = -3697177019464586357L;
	
	public FacebookUserExistsException() {}
	
	public FacebookUserExistsException(String msg) {
		super(msg);
	}
	
	public FacebookUserExistsException(Throwable t) {
		super(t);
	}
	
	public FacebookUserExistsException(String msg, Throwable t) {
		super(msg,t);
	}
}
