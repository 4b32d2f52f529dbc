/*
 * Serializable address record used by setSubscriberAddress and getSubscriberAddresses.
 */
package com.elralix.identity.domain;

import java.io.Serializable;

/**
 * A postal address of a subscriber.
 */
public class SubscriberAddress implements Serializable
{
	private static final long serialVersionUID = 1L;
}
