/*
 * A mutable holder; storeReceipt stays null until it is set, so readers must expect null.
 */
package com.elralix.store.domain;

/**
 * The outcome of adding or verifying a receipt: the receipt as the store confirmed it.
 */
public class ReceiptResult
{
	private Receipt storeReceipt;

	public Receipt getStoreReceipt()
	{
		return storeReceipt;
	}

	public void setStoreReceipt(Receipt storeReceipt)
	{
		this.storeReceipt = storeReceipt;
	}
}
