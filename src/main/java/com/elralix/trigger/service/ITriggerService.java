/*
 * Contract for the trigger service: a start/stop lifecycle, callback registration for an endpoint
 * with an optional route, and two ways to hand in a trigger, process or enqueue.
 */
package com.elralix.trigger.service;

import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.trigger.domain.Trigger;

import java.util.Set;

/**
 * The trigger service: queues and processes triggers and calls back the service endpoints
 * registered for them.
 */
public interface ITriggerService
{
	public void start();

	public void stop();

	public boolean registerCallback(ServiceEndpoint endpoint, String methodName);

	public boolean registerCallback(ServiceEndpoint endpoint, String methodName, String route);

	public boolean unregisterCallback(ServiceEndpoint endpoint);

	public void process(Trigger trigger);

	public void enqueue(Trigger trigger);

	/**
	 * Takes the parts of a trigger instead of a built Trigger: key, payload, route, source, bundle
	 * ids and context id.
	 */
	public void enqueue(String triggerKey, Object serializedTriggerPayload, String route, String source, Set<String> bundleIds, int contextId);
}
