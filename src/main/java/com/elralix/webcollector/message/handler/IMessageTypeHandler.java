/*
 * Contract a message type handler offers the web collector: it names its message type and
 * endpoints, builds a message result from a request's path, headers and parameters, and answers
 * synchronous HTTP requests.
 */
package com.elralix.webcollector.message.handler;

import com.elralix.webcollector.service.IWebCollectorService;

import java.util.Map;

/**
 * A handler of one type of message the web collector receives.
 */
public interface IMessageTypeHandler
{
	public String getHandlerMessageType();

	public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints();

	public CollectorMessageResult createMessage(String requestPath, Map<String, String> requestHeaders, Map<String, String> requestParameters) throws BadRequestException;

	public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException;
}
