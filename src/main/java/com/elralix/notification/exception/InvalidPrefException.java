/*
 * Checked and declared by setPrefs. It carries only the given message.
 */
package com.elralix.notification.exception;

/**
 * Thrown when a notification preference is not valid.
 */
public class InvalidPrefException extends Exception
{
	public InvalidPrefException(String message)
	{
		super(message);
	}
}
