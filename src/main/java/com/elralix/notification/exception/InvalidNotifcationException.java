/*
 * Checked and declared by sendNotification. It carries only a message string.
 */
package com.elralix.notification.exception;

/**
 * Thrown when a notification is not valid.
 */
public class InvalidNotifcationException extends Exception
{
	public InvalidNotifcationException(String message)
	{
		super(message);
	}
}
