/*
 * A serializable bean set field by field, as StoreServiceDaoSqlMap's row mapper does.
 * entitlementId stays 0 and uuid stays null until set.
 */
package com.elralix.store.domain;

import java.io.Serializable;

/**
 * An entitlement of the store catalogue (what buying an item grants): its numeric id and its uuid.
 */
public class Entitlement implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int entitlementId;
	private String uuid;

	public int getEntitlementId()
	{
		return entitlementId;
	}

	public void setEntitlementId(int entitlementId)
	{
		this.entitlementId = entitlementId;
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
		// Example: id 4 and uuid abc print as Entitlement[4, abc].
		return "Entitlement[" + entitlementId + ", " + uuid + "]";
	}
}
