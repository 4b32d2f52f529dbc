/*
 * A mutable value with equality over both fields and a public clone. Both fields are an enum and a
 * String, so the shallow copy shares nothing that can change.
 */
package com.elralix.store.domain;

import java.util.Objects;

/**
 * A purchase receipt from a store: which store issued it and the receipt data it sent.
 */
public class Receipt implements Cloneable
{
	/**
	 * The store that issued a receipt.
	 */
	public enum ReceiptType
	{
		WIN_STORE
	}

	private ReceiptType type;
	private String payload;

	public ReceiptType getType()
	{
		return type;
	}

	public void setType(ReceiptType type)
	{
		this.type = type;
	}

	public String getPayload()
	{
		return payload;
	}

	public void setPayload(String payload)
	{
		this.payload = payload;
	}

	@Override
	public Receipt clone()
	{
		try
		{
			return (Receipt) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable while the class implements Cloneable; the AssertionError marks that case
			// as impossible.
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Receipt))
			return false;
		Receipt other = (Receipt) o;
		// Two receipts with the same type and null payloads compare equal.
		return type == other.type && Objects.equals(payload, other.payload);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields equals compares, so equal receipts always hash alike.
		return Objects.hash(type, payload);
	}
}
