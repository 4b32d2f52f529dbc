/*
 * Checked exception whose only state is the constructor's message.
 */
package com.elralix.commons.postoffice.exception;

/**
 * Thrown when the post office cannot verify or send an email.
 */
public class PostOfficeException extends Exception {
	public PostOfficeException(String message) {
		super(message);
	}
}
