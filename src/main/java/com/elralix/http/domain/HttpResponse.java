package com.elralix.http.domain;

/**
 * An HTTP response a service answers with.
 */
public class HttpResponse
{
}
