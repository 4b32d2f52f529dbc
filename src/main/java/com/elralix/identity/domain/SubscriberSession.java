/*
 * Serializable session passed into signup, authenticate, deviceCheckin and addSubscriberSession.
 */
package com.elralix.identity.domain;

import java.io.Serializable;

/**
 * A subscriber's session on one device, as the identity service keeps it.
 */
public class SubscriberSession implements Serializable
{
	private static final long serialVersionUID = 1L;
}
