package com.elralix.store.domain;

/**
 * An entitlement held by a subscriber.
 */
public class SubscriberEntitlement
{
}
