/*
 * Checked exception built only around an underlying cause, with no message-only constructor.
 */
package com.elralix.commons.postoffice.exception;

public class EmailException extends Exception {
	public EmailException(Throwable t) {
		super(t);
	}
}
