/*
 * Checked exception carrying only a message, with serialVersionUID fixed at 1.
 */
package com.elralix.facebook.exception;

/**
 * Thrown when the Facebook post limit is exceeded.
 */
public class PostLimitExceededException extends Exception {
	private static final long serialVersionUID = 1L;

	public PostLimitExceededException(String message) {
		super(message);
	}
}
