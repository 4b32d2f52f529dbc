package com.elralix.trigger.domain;

/**
 * A trigger: an event the trigger service processes or queues and hands to the services that
 * registered for it.
 */
public class Trigger
{
}
