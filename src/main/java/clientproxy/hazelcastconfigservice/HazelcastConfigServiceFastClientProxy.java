/*
 * Same proxy as HazelcastConfigServiceClientProxy, with the same namespace, service name and
 * version, but every call goes through ServiceMessage.sendFast instead of send. The static
 * endpoint is created once and shared by all instances. Construction can wait for the service's
 * registration first.
 */
package clientproxy.hazelcastconfigservice;

import com.elralix.hazelcast.config.service.IHazelcastConfigService;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

public class HazelcastConfigServiceFastClientProxy implements IMrSoaProxy, IHazelcastConfigService
{
	public static final ServiceEndpoint endpoint = makeEndpoint();

	public HazelcastConfigServiceFastClientProxy()
	{
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * With false, the constructor returns at once without calling waitForServiceRegistration.
	 */
	public HazelcastConfigServiceFastClientProxy(boolean wait)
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
		ServiceMessage.sendFast(endpoint, "start");
	}

	public void stop()
	{
		ServiceMessage.sendFast(endpoint, "stop");
	}

	public boolean isConfigFinished()
	{
		// Unboxing a null reply here throws NullPointerException.
		return (Boolean)ServiceMessage.sendFast(endpoint, "isConfigFinished");
	}

	public void markConfigFinished(String serviceName)
	{
		ServiceMessage.sendFast(endpoint, "markConfigFinished", serviceName);
	}

	public ServiceEndpoint getEndpoint()
	{
		return endpoint;
	}
}
