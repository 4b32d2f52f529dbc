/*
 * Checked exception that can only be built by wrapping another throwable as its cause.
 */
package com.elralix.commons.postoffice.exception;

public class EmailAddressException extends Exception {
	public EmailAddressException(Throwable t) {
		super(t);
	}
}
