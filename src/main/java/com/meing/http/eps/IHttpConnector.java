/*
 * Contract of the HTTP connector: a service endpoint registers GET and POST method names and a
 * callback value under a request path pattern and is removed by that pattern; GET and POST
 * requests are handled per app name.
 */
package com.meing.http.eps;

import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.mrsoa.service.ServiceEndpoint;

/**
 * The HTTP connector: hands HTTP requests under registered paths to the services that asked for them.
 */
public interface IHttpConnector {
	public boolean registerHttpCallback(ServiceEndpoint callbackEndpoint, String remoteGetMethod, String remotePostMethod, String requestPathPattern, String callbackValue);

	public boolean unregisterHttpCallback(String requestPathPattern);

	public HttpResponse handleGetRequest(String appName, HttpRequest httpRequest);

	public HttpResponse handlePostRequest(String appName, HttpRequest httpRequest);
}
