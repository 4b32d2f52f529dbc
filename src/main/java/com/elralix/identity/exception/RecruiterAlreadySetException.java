/*
 * Checked, message-only exception; only setRecruiter declares it in IIdentityService.
 */
package com.elralix.identity.exception;

/**
 * Thrown when a subscriber's recruiter is already set.
 */
public class RecruiterAlreadySetException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RecruiterAlreadySetException(String message)
	{
		super(message);
	}
}
