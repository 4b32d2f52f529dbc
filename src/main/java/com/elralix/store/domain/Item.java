/*
 * A serializable bean filled through its setters; itemId is 0 and uuid is null until set.
 */
package com.elralix.store.domain;

import java.io.Serializable;

/**
 * An item of the store catalogue: its numeric id and its uuid.
 */
public class Item implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int itemId;
	private String uuid;

	public int getItemId()
	{
		return itemId;
	}

	public void setItemId(int itemId)
	{
		this.itemId = itemId;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	@Override
	public String toString()
	{
		// Example: id 3 and uuid abc print as Item[3, abc].
		return "Item[" + itemId + ", " + uuid + "]";
	}
}
