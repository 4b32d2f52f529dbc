/*
 * Serializable foreign-host link record; serialVersionUID stays 1 across class changes.
 */
package com.elralix.identity.domain;

import java.io.Serializable;

/**
 * The link between a subscriber and an identity on a foreign host.
 */
public class ForeignHostIdentityInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
}
