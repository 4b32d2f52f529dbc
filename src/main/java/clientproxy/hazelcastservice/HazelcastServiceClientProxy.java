package clientproxy.hazelcastservice;

import com.elralix.hazelcast.service.IHazelcastService;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

public class HazelcastServiceClientProxy implements IMrSoaProxy, IHazelcastService
{
	public static final ServiceEndpoint endpoint = makeEndpoint();

	public HazelcastServiceClientProxy()
	{
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * False skips the registration wait.
	 */
	public HazelcastServiceClientProxy(boolean wait)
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
		ServiceMessage.send(endpoint, "load");
	}

	public void unload()
	{
		ServiceMessage.send(endpoint, "unload");
	}

	public void waitForHazelcast()
	{
		ServiceMessage.send(endpoint, "waitForHazelcast");
	}

	public ServiceEndpoint getEndpoint()
	{
		return endpoint;
	}
}
