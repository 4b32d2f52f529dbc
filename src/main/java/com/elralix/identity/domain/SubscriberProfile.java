/*
 * Serializable profile type; serialVersionUID pinned at 1 keeps serialized forms compatible.
 */
package com.elralix.identity.domain;

import java.io.Serializable;

/**
 * A subscriber's profile as getProfileInfoForFacebookUsers answers it.
 */
public class SubscriberProfile implements Serializable
{
	private static final long serialVersionUID = 1L;
}
