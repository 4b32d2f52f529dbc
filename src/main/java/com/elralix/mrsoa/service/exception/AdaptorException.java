/*
 * A checked exception that carries only a message, with no cause attached.
 */
package com.elralix.mrsoa.service.exception;

/**
 * A failure in a bus adaptor itself, not in the service it calls.
 */
public class AdaptorException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AdaptorException(String message)
	{
		super(message);
	}
}
