/*
 * Same proxy as HazelcastServiceClientProxy, with matching namespace, service name and version,
 * but every call uses ServiceMessage.sendFast instead of send. The static endpoint is created once
 * and shared by all instances. Any reply is discarded.
 */
package clientproxy.hazelcastservice;

import com.elralix.hazelcast.service.IHazelcastService;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

public class HazelcastServiceFastClientProxy implements IMrSoaProxy, IHazelcastService
{
	public static final ServiceEndpoint endpoint = makeEndpoint();

	public HazelcastServiceFastClientProxy()
	{
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * With false, no waitForServiceRegistration call is made before use.
	 */
	public HazelcastServiceFastClientProxy(boolean wait)
	{
		if (wait)
			ServiceMessage.waitForServiceRegistration(endpoint);
	}

	private static ServiceEndpoint makeEndpoint()
	{
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("HazelcastService");
		ep.setVersion("1.0");
		return ep;
	}

	public void load()
	{
		ServiceMessage.sendFast(endpoint, "load");
	}

	public void unload()
	{
		ServiceMessage.sendFast(endpoint, "unload");
	}

	public void waitForHazelcast()
	{
		ServiceMessage.sendFast(endpoint, "waitForHazelcast");
	}

	public ServiceEndpoint getEndpoint()
	{
		return endpoint;
	}
}
