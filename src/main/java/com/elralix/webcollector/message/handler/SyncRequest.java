package com.elralix.webcollector.message.handler;

/**
 * A synchronous request to a message type handler, with its HTTP request and response.
 */
public class SyncRequest
{
	/**
	 * The HTTP request of a synchronous request.
	 */
	public static class HttpRequest
	{
	}

	/**
	 * The HTTP response to a synchronous request.
	 */
	public static class HttpResponse
	{
	}
}
