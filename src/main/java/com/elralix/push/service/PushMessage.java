/*
 * Serializable, with a fixed serialVersionUID and no fields of its own.
 */
package com.elralix.push.service;

import java.io.Serializable;

/**
 * A push message handed to a phone client over RMI (IRmiPhoneClient.receiveMessages).
 */
public class PushMessage implements Serializable
{
	private static final long serialVersionUID = 1L;
}
