package clientproxy.hazelcastconfigservice;

import com.elralix.hazelcast.config.service.IHazelcastConfigService;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

public class HazelcastConfigServiceClientProxy implements IMrSoaProxy, IHazelcastConfigService
{
	public static final ServiceEndpoint endpoint = makeEndpoint();

	public HazelcastConfigServiceClientProxy()
	{
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * Passing false skips the registration wait.
	 */
	public HazelcastConfigServiceClientProxy(boolean wait)
	{
		if (wait)
			ServiceMessage.waitForServiceRegistration(endpoint);
	}

	private static ServiceEndpoint makeEndpoint()
	{
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("HazelcastConfigService");
		ep.setVersion("1.0");
		return ep;
	}

	public void start()
	{
		ServiceMessage.send(endpoint, "start");
	}

	public void stop()
	{
		ServiceMessage.send(endpoint, "stop");
	}

	public boolean isConfigFinished()
	{
		// A null reply throws NullPointerException when unboxed to boolean.
		return (Boolean)ServiceMessage.send(endpoint, "isConfigFinished");
	}

	public void markConfigFinished(String serviceName)
	{
		ServiceMessage.send(endpoint, "markConfigFinished", serviceName);
	}

	public ServiceEndpoint getEndpoint()
	{
		return endpoint;
	}
}
