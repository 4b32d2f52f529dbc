/*
 * Checked exception for a rejected subscriber update. Its four constructors let it carry a
 * message, a wrapped cause, both or neither, each passed straight to Exception.
 */
package com.elralix.identity.exception;

import java.io.Serializable;

public class InvalidSubscriberUpdateException extends Exception implements Serializable
{
	private static final long serialVersionUID = 6197201065315774268L;
	public InvalidSubscriberUpdateException()
	{
		super();
	}

	public InvalidSubscriberUpdateException(String message)
	{
		super(message);
	}

	public InvalidSubscriberUpdateException(Throwable cause)
	{
		super(cause);
	}

	public InvalidSubscriberUpdateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
