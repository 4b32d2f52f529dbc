/*
 * Checked exception that holds only a message, passed unchanged to Exception.
 */
package com.elralix.webcollector.message.handler;

/**
 * Thrown when a request to the web collector is not valid.
 */
public class BadRequestException extends Exception
{
	public BadRequestException(String message)
	{
		super(message);
	}
}
