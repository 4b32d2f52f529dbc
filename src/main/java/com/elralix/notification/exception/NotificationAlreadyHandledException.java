/*
 * Checked and declared by actionTaken. It carries only a message, with no cause.
 */
package com.elralix.notification.exception;

/**
 * Thrown when action was already taken on a notification.
 */
public class NotificationAlreadyHandledException extends Exception
{
	public NotificationAlreadyHandledException(String message)
	{
		super(message);
	}
}
