/*
 * Client-side proxy for the trigger service with the same endpoint and method set as
 * TriggerServiceClientProxy. Here every call goes through ServiceMessage.sendFast instead of send.
 * Each method forwards its name and arguments to the one static endpoint built at class load.
 * Boolean replies are cast and unboxed; the void methods discard the reply. Construction waits for
 * the service's registration unless false is passed.
 */
package clientproxy.triggerservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.trigger.domain.Trigger;
import com.elralix.trigger.service.ITriggerService;

import java.util.Set;

public class TriggerServiceFastClientProxy implements IMrSoaProxy, ITriggerService {

	public static final ServiceEndpoint endpoint = makeEndpoint();

	public TriggerServiceFastClientProxy() {
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	public TriggerServiceFastClientProxy(boolean wait) {
		if (wait) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}
	
	/**
	 * Identical values to TriggerServiceClientProxy's endpoint, so both proxies address the same
	 * service and differ only in the send call.
	 */
	private static ServiceEndpoint makeEndpoint() {
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("TriggerService");
		ep.setVersion("1.0");
		return ep;
	}

	@Override
	public void start() {
		ServiceMessage.sendFast(endpoint, "start");
	}

	@Override
	public void stop() {
		ServiceMessage.sendFast(endpoint, "stop");
	}
	
	@Override
	public boolean registerCallback(ServiceEndpoint endpoint, String methodName) {
		// Inside this method the plain name endpoint means the parameter, so the qualified field
		// is needed to target the trigger service; a null reply fails on unboxing.
		return (Boolean) ServiceMessage.sendFast(TriggerServiceFastClientProxy.endpoint, "registerCallback", endpoint, methodName);
	}

	@Override
	public boolean registerCallback(ServiceEndpoint endpoint, String methodName, String route) {
		return (Boolean) ServiceMessage.sendFast(TriggerServiceFastClientProxy.endpoint, "registerCallback", endpoint, methodName, route);
	}

	@Override
	public boolean unregisterCallback(ServiceEndpoint endpoint) {
		// The caller's endpoint is the argument to remove; the message still goes to the trigger
		// service through the qualified static field.
		return (Boolean) ServiceMessage.sendFast(TriggerServiceFastClientProxy.endpoint, "unregisterCallback", endpoint);
	}

	@Override
	public void process(Trigger trigger) {
		ServiceMessage.sendFast(endpoint, "process", trigger);
	}

	@Override
	public void enqueue(Trigger trigger) {
		ServiceMessage.sendFast(endpoint, "enqueue", trigger);
	}

	@Override
	public void enqueue(String triggerKey, Object serializedTriggerPayload, String route, String source, Set<String> bundleIds, int contextId) {
		// Shares the method name enqueue with the single-trigger overload; only the six arguments
		// set this message apart.
		ServiceMessage.sendFast(endpoint, "enqueue", triggerKey, serializedTriggerPayload, route, source, bundleIds, contextId);
	}

	@Override
	public ServiceEndpoint getEndpoint() {
		return endpoint;
	}

}
