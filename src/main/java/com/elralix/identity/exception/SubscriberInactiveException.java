/*
 * Checked exception declared by authenticate, the Facebook sign-ins and
 * getSubscriberAndUpdatedSession lookups.
 */
package com.elralix.identity.exception;

/**
 * Thrown when the subscriber is not active.
 */
public class SubscriberInactiveException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SubscriberInactiveException(String message)
	{
		super(message);
	}
}
