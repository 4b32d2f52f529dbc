/*
 * Serializable session summary, returned in a list for a list of tokens.
 */
package com.elralix.identity.domain;

import java.io.Serializable;

/**
 * The short form of a subscriber session that getSubscribersForSessionTokens answers.
 */
public class SubscriberSessionLight implements Serializable
{
	private static final long serialVersionUID = 1L;
}
