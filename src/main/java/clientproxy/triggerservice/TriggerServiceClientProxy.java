/*
 * Client-side proxy for the trigger service. Every ITriggerService and IMrSoaProxy method passes
 * its name and arguments to ServiceMessage.send, addressed to one static endpoint built when the
 * class loads. Boolean replies are cast and unboxed; the void methods discard the reply. The
 * no-argument constructor waits for the service's registration, and the boolean constructor can
 * skip that wait.
 */
package clientproxy.triggerservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.trigger.domain.Trigger;
import com.elralix.trigger.service.ITriggerService;

import java.util.Set;

public class TriggerServiceClientProxy implements IMrSoaProxy, ITriggerService {

	public static final ServiceEndpoint endpoint = makeEndpoint();

	public TriggerServiceClientProxy() {
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	public TriggerServiceClientProxy(boolean wait) {
		if (wait) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}
	
	/**
	 * Same namespace and version as the sync proxies, with service name TriggerService.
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
		ServiceMessage.send(endpoint, "start");
	}

	@Override
	public void stop() {
		ServiceMessage.send(endpoint, "stop");
	}
	
	@Override
	public boolean registerCallback(ServiceEndpoint endpoint, String methodName) {
		// The endpoint parameter shadows the static field, so the class-qualified name is what
		// addresses the trigger service; the caller's endpoint and methodName are only message
		// arguments.
		return (Boolean) ServiceMessage.send(TriggerServiceClientProxy.endpoint, "registerCallback", endpoint, methodName);
	}

	@Override
	public boolean registerCallback(ServiceEndpoint endpoint, String methodName, String route) {
		return (Boolean) ServiceMessage.send(TriggerServiceClientProxy.endpoint, "registerCallback", endpoint, methodName, route);
	}

	@Override
	public boolean unregisterCallback(ServiceEndpoint endpoint) {
		// The argument is the caller's endpoint to remove, while the qualified field still picks
		// the trigger service as target.
		return (Boolean) ServiceMessage.send(TriggerServiceClientProxy.endpoint, "unregisterCallback", endpoint);
	}

	@Override
	public void process(Trigger trigger) {
		ServiceMessage.send(endpoint, "process", trigger);
	}

	@Override
	public void enqueue(Trigger trigger) {
		ServiceMessage.send(endpoint, "enqueue", trigger);
	}

	@Override
	public void enqueue(String triggerKey, Object serializedTriggerPayload, String route, String source, Set<String> bundleIds, int contextId) {
		// Both enqueue overloads send the same name, so the two messages differ only in their
		// argument lists.
		ServiceMessage.send(endpoint, "enqueue", triggerKey, serializedTriggerPayload, route, source, bundleIds, contextId);
	}

	@Override
	public ServiceEndpoint getEndpoint() {
		return endpoint;
	}

}
