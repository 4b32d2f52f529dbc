/*
 * Checked exception declared by authenticate, authenticateForToolUse and both Facebook
 * authentication methods.
 */
package com.elralix.identity.exception;

/**
 * Thrown when an e-mail and password do not sign a subscriber in.
 */
public class InvalidEmailPasswordException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidEmailPasswordException(String message)
	{
		super(message);
	}
}
