/*
 * Checked, message-only exception; signupForeignHostSubscriber is the only IIdentityService method
 * declaring it.
 */
package com.elralix.identity.exception;

/**
 * Thrown when a required parameter is missing.
 */
public class MissingRequiredParameterException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MissingRequiredParameterException(String message)
	{
		super(message);
	}
}
