/*
 * Checked exception declared by both signup overloads, signupForeignHostSubscriber,
 * updateSubscriber and setSubscriberEmail.
 */
package com.elralix.identity.exception;

/**
 * Thrown when an e-mail address is already used by another subscriber.
 */
public class EmailAlreadyUsedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public EmailAlreadyUsedException(String message)
	{
		super(message);
	}
}
