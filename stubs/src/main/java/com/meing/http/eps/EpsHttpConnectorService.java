// Stand-in: the EPS HTTP connector (the HTTP front) is not part of this code base; this class
// logs each call and answers nothing (null, false). EpsHttpConnectorServiceStub builds it by class.
package com.meing.http.eps;

import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.mrsoa.service.ServiceEndpoint;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import standin.StandIn;

/**
 * Stand-in for the HTTP front's connector service.
 */
public class EpsHttpConnectorService implements IHttpConnector
{
	private static final Log log = LogFactory.getLog(EpsHttpConnectorService.class);

	private final IHttpConnector standIn = StandIn.of(IHttpConnector.class);

	public void load()
	{
		log.info("Stand-in EpsHttpConnectorService.load()");
	}

	public boolean registerHttpCallback(ServiceEndpoint callbackEndpoint, String remoteGetMethod, String remotePostMethod, String requestPathPattern, String callbackValue)
	{
		return standIn.registerHttpCallback(callbackEndpoint, remoteGetMethod, remotePostMethod, requestPathPattern, callbackValue);
	}

	public boolean unregisterHttpCallback(String requestPathPattern)
	{
		return standIn.unregisterHttpCallback(requestPathPattern);
	}

	public HttpResponse handleGetRequest(String appName, HttpRequest httpRequest)
	{
		return standIn.handleGetRequest(appName, httpRequest);
	}

	public HttpResponse handlePostRequest(String appName, HttpRequest httpRequest)
	{
		return standIn.handlePostRequest(appName, httpRequest);
	}
}
