/*
 * Checked exception declared wherever an email is accepted, including signup and
 * setSubscriberEmail.
 */
package com.elralix.identity.exception;

/**
 * Thrown when an e-mail address is not valid.
 */
public class InvalidEmailException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidEmailException(String message)
	{
		super(message);
	}
}
