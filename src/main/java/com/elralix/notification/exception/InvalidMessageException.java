/*
 * Checked, so callers of sendNotification must catch or declare it. It carries only a message.
 */
package com.elralix.notification.exception;

/**
 * Thrown when a notification message is not valid.
 */
public class InvalidMessageException extends Exception
{
	public InvalidMessageException(String message)
	{
		super(message);
	}
}
