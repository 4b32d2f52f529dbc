/*
 * Checked and declared by actionTaken. It carries only a message string.
 */
package com.elralix.notification.exception;

/**
 * Thrown when a notification has been deleted.
 */
public class NotificationDeletedException extends Exception
{
	public NotificationDeletedException(String message)
	{
		super(message);
	}
}
