/*
 * Checked exception that takes only a cause, whose message then comes from that cause.
 */
package com.elralix.commons.postoffice.exception;

public class SignException extends Exception {
	public SignException(Throwable t) {
		super(t);
	}
}
