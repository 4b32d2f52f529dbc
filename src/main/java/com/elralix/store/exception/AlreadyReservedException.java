/*
 * Checked and message only. Only reserveSubscriberEntitlement in IStoreService declares it.
 */
package com.elralix.store.exception;

/**
 * The subscriber entitlement is already reserved.
 */
public class AlreadyReservedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AlreadyReservedException(String message)
	{
		super(message);
	}
}
