package com.elralix.webcollector.message.handler;

/**
 * The result of turning a collector request into a message.
 */
public class CollectorMessageResult
{
}
