/*
 * Checked, message-only exception; only deviceCheckin declares it, separately from
 * InvalidSessionException.
 */
package com.elralix.identity.exception;

/**
 * Thrown when a device checks in that the identity service does not know.
 */
public class DeviceNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DeviceNotFoundException(String message)
	{
		super(message);
	}
}
