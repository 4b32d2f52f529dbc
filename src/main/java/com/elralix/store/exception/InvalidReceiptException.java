/*
 * Checked and message only. Declared by the four IStoreService calls keyed by transactionSyncId.
 */
package com.elralix.store.exception;

/**
 * The receipt named in a store call does not exist or is not valid.
 */
public class InvalidReceiptException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidReceiptException(String message)
	{
		super(message);
	}
}
