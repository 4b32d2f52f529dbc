/*
 * Serializable sign-up payload passed to IIdentityService's signup methods.
 */
package com.elralix.identity.domain;

import java.io.Serializable;

/**
 * The data a subscriber signs up with.
 */
public class SignupData implements Serializable
{
	private static final long serialVersionUID = 1L;
}
