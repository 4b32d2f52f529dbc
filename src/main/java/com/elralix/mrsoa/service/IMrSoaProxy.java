/*
 * Exposes only the endpoint that the proxy's forwarded calls are addressed to.
 */
package com.elralix.mrsoa.service;

/**
 * A client proxy: forwards the calls of a service interface to the endpoint it names.
 */
public interface IMrSoaProxy
{
	public ServiceEndpoint getEndpoint();
}
