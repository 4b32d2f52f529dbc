/*
 * Subclasses implement invoke. logId is protected so they can read the value set on them.
 */
package com.elralix.mrsoa.service;

import com.elralix.mrsoa.net.inbound.MrSoaRequest;

/**
 * A stub's dispatcher for one service method, keyed by its name and argument count.
 */
public abstract class ServiceMethod
{
	protected long logId;

	public static String getMethodKey(String methodName, int argCount)
	{
		// Example: method find with 2 arguments gives find/2, so overloads that differ only by
		// argument count get separate keys.
		return methodName + "/" + argCount;
	}

	public void setLogId(long logId)
	{
		this.logId = logId;
	}

	public abstract Object invoke(MrSoaRequest request, Object... args) throws Throwable;
}
