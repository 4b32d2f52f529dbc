/*
 * Checked and message only. Declared by the purchase calls and by getDefaultPaymentInfo.
 */
package com.elralix.store.exception;

/**
 * The subscriber has no credit card on file for the payment.
 */
public class NoSuchCreditCardException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NoSuchCreditCardException(String message)
	{
		super(message);
	}
}
