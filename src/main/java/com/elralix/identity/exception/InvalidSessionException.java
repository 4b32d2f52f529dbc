/*
 * Checked exception, the most widely declared in IIdentityService, including logout and device-key
 * lookups.
 */
package com.elralix.identity.exception;

/**
 * Thrown when a subscriber session is not valid.
 */
public class InvalidSessionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidSessionException(String message)
	{
		super(message);
	}
}
