/*
 * Checked exception that holds only a message; the store's synchronous calls and reads declare it.
 */
package com.elralix.webdatastore.service;

/**
 * Thrown when the web data store cannot carry out a request.
 */
public class WebDataStoreException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WebDataStoreException(String message)
	{
		super(message);
	}
}
