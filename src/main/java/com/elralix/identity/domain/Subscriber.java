/*
 * Serializable subscriber type returned by most IIdentityService lookups.
 */
package com.elralix.identity.domain;

import java.io.Serializable;

/**
 * A subscriber (a signed-up user) of the identity service.
 */
public class Subscriber implements Serializable
{
	private static final long serialVersionUID = 1L;
}
