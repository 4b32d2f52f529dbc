/*
 * Contract of the web collector: a handler is registered for a message type together with a
 * collector endpoint and a service endpoint, and is removed by the type alone; the service has
 * start and stop hooks and takes messages into its buffer.
 */
package com.elralix.webcollector.service;

import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.webcollector.message.CollectorMessage;

import java.io.IOException;

/**
 * The web collector: receives messages over HTTP and hands them to the handler registered for
 * their type.
 */
public interface IWebCollectorService
{
	/**
	 * A collector path a message type handler is registered under.
	 */
	public static class CollectorEndpoint
	{
	}

	public void registerMessageTypeHandler(CollectorEndpoint collectorPath, String messageType, ServiceEndpoint messageTypeHandlerEndpoint);

	public void unregisterMessageTypeHandler(String messageType);

	public void onServiceStart() throws IOException;

	public void onServiceStop();

	public String addMessageToBuffer(CollectorMessage message);
}
