/*
 * Checked and message only. Every push call in IPushService declares it.
 */
package com.elralix.push.exception;

/**
 * Thrown when the push payload is larger than the push network accepts.
 */
public class PayloadTooLargeException extends Exception
{
	public PayloadTooLargeException(String message)
	{
		super(message);
	}
}
