/*
 * Holds Hazelcast startup back until every dependent service has reported its configuration done,
 * then creates the default distributed instance. load waits for the config service to register and
 * polls it through a client proxy every 25 ms. It then marks config done, obtains the default
 * instance, and only then sets the flag and wakes the monitor. waitForHazelcast lets other callers
 * block until load has got that far.
 */
package com.elralix.hazelcast.service;

import clientproxy.hazelcastconfigservice.HazelcastConfigServiceClientProxy;

import com.elralix.hazelcast.config.service.HazelcastConfigService;
import com.elralix.hazelcast.config.service.IHazelcastConfigService;
import com.elralix.mrsoa.distdata.core.DistributedInstance;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.mrsoa.service.annotation.OnStart;
import com.elralix.mrsoa.service.annotation.OnStop;
import com.elralix.mrsoa.service.annotation.Service;
import com.elralix.mrsoa.service.annotation.ServiceMethod;

@Service(namespace = HazelcastService.ELRALIX_NAMESPACE,
name = HazelcastService.SERVICE_NAME,
interfaces = HazelcastService.SERVICE_INTERFACE,
version = HazelcastService.SERVICE_VERSION,
exposeAs = IHazelcastService.class)
public class HazelcastService implements IHazelcastService
{
	public static final String SERVICE_NAME = "HazelcastService";
	public static final String SERVICE_INTERFACE = "IHazelcastService";
	public static final String ELRALIX_NAMESPACE = "elralix-service";
	public static final String SERVICE_VERSION = "1.0";
	
	/**
	 * Volatile so that the unsynchronized fast-path check in waitForHazelcast sees the write made
	 * by load.
	 */
	private volatile boolean _hazelcastLoaded = false;
	private Object _loadedMonitor = new Object();

	@Override
	@ServiceMethod
	@OnStart
	public void load()
	{
		ServiceEndpoint ep = new ServiceEndpoint(HazelcastConfigService.ELRALIX_NAMESPACE, HazelcastConfigService.SERVICE_NAME, HazelcastConfigService.SERVICE_VERSION);
		// Blocks until the config service endpoint is registered, so the proxy calls below have a
		// target.
		ServiceMessage.waitForServiceRegistration(ep);
		IHazelcastConfigService configService = new HazelcastConfigServiceClientProxy();
		while (!configService.isConfigFinished())
		{
			try
			{
				Thread.sleep(25);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				// The interrupt status is restored and load returns without starting Hazelcast, so
				// the loaded flag stays false.
				Thread.currentThread().interrupt();
				return;
			}
		}
		// And now we can start Hazelcast here
		DistributedInstance.markConfigDone();
		DistributedInstance.getDefaultInstance();
		// The flag is set before notifyAll under the monitor. A waiter rechecking its loop
		// therefore sees true, and a caller arriving later takes the fast path.
		_hazelcastLoaded = true;
		synchronized (_loadedMonitor)
		{
			_loadedMonitor.notifyAll();
		}
	}

	@Override
	@ServiceMethod
	@OnStop
	public void unload()
	{
	}

	@Override
	@ServiceMethod
	public void waitForHazelcast()
	{
		if (!_hazelcastLoaded)
		{
			synchronized (_loadedMonitor)
			{
				try
				{
					// The loop guards against spurious wakeups. On interruption the method returns
					// with the flag possibly still false, so a return does not prove Hazelcast is
					// up.
					while (!_hazelcastLoaded)
						_loadedMonitor.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
