/*
 * Checked and message only. The subscriber-addressed push calls declare it.
 */
package com.elralix.push.exception;

/**
 * Thrown when talking to a push network failed.
 */
public class PushNetworkIoException extends Exception
{
	public PushNetworkIoException(String message)
	{
		super(message);
	}
}
