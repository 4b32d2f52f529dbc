/*
 * Serializable link record with its serialVersionUID fixed at 1.
 */
package com.elralix.identity.domain;

import java.io.Serializable;

/**
 * The link between a subscriber and a Facebook app identity.
 */
public class FacebookIdentityInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
}
