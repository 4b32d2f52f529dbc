/*
 * Checked and message only. Declared by IStoreService's purchase, receipt, reserve and consume
 * calls.
 */
package com.elralix.store.exception;

/**
 * The item, receipt item or entitlement named in a store call does not exist or is not valid.
 */
public class InvalidItemException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidItemException(String message)
	{
		super(message);
	}
}
