/*
 * Checked and message only. The push calls that take a message or value map declare it.
 */
package com.elralix.push.exception;

/**
 * Thrown when the push payload is not valid.
 */
public class PayloadInvalidException extends Exception
{
	public PayloadInvalidException(String message)
	{
		super(message);
	}
}
