package com.elralix.http.domain;

/**
 * An HTTP request handed to a service.
 */
public class HttpRequest
{
}
