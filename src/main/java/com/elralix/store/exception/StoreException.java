/*
 * A checked failure of store and payment calls that carries only a message.
 */
package com.elralix.store.exception;

/**
 * A store operation failed.
 */
public class StoreException extends Exception
{
	private static final long serialVersionUID = 1L;

	public StoreException(String message)
	{
		super(message);
	}
}
