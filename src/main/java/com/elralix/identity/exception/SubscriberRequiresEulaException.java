/*
 * Checked exception declared by authenticate and the Facebook sign-ins, not by session lookups.
 */
package com.elralix.identity.exception;

/**
 * Thrown when the subscriber must first accept the EULA.
 */
public class SubscriberRequiresEulaException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SubscriberRequiresEulaException(String message)
	{
		super(message);
	}
}
