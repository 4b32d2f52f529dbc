/*
 * Checked exception declared by authenticate, Facebook sign-ins and both
 * getSubscriberAndUpdatedSession methods.
 */
package com.elralix.identity.exception;

/**
 * Thrown when the subscriber's client must first be updated.
 */
public class SubscriberRequiresUpdateException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SubscriberRequiresUpdateException(String message)
	{
		super(message);
	}
}
