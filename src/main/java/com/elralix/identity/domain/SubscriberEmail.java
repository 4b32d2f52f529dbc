/*
 * Serializable email record used by addSubscriberEmail and getSubscriberEmails.
 */
package com.elralix.identity.domain;

import java.io.Serializable;

/**
 * An e-mail address of a subscriber.
 */
public class SubscriberEmail implements Serializable
{
	private static final long serialVersionUID = 1L;
}
