/*
 * Every lookup and update locks the class itself, which is the monitor waitForService waits on, so
 * any registration reaches the blocked waiters.
 */
package com.elralix.mrsoa.net.inbound;

import java.util.HashMap;
import java.util.Map;

/**
 * The stubs running on this server, by their endpoint key.
 */
public class LocalServiceRegistry
{
	private static final Map<String, IMrSoaService> services = new HashMap<String, IMrSoaService>();

	public static synchronized void registerService(String key, IMrSoaService service)
	{
		services.put(key, service);
		// Wakes every thread parked in waitForService. Each one rechecks its own key and waits
		// again if that key is still absent.
		LocalServiceRegistry.class.notifyAll();
	}

	public static synchronized void deregisterService(String key)
	{
		// Sends no notify, because a waiter only ever waits for a key to appear, never for one to
		// vanish.
		services.remove(key);
	}

	public static synchronized IMrSoaService getService(String key)
	{
		return services.get(key);
	}

	/** Blocks until a service registers under the key. */
	public static synchronized IMrSoaService waitForService(String key)
	{
		while (!services.containsKey(key))
		{
			try
			{
				LocalServiceRegistry.class.wait();
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag before failing, so callers further up can still see
				// the interrupt.
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Interrupted while waiting for service " + key, e);
			}
		}
		return services.get(key);
	}
}
