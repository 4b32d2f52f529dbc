/*
 * Checked and message only. IStoreService's reserve and consume calls both declare it.
 */
package com.elralix.store.exception;

/**
 * The subscriber entitlement is already consumed.
 */
public class AlreadyConsumedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AlreadyConsumedException(String message)
	{
		super(message);
	}
}
