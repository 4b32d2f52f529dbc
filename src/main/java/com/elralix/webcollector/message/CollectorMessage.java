package com.elralix.webcollector.message;

/**
 * A message the web collector received.
 */
public class CollectorMessage
{
}
