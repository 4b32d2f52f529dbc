/*
 * Checked exception declared by the signup methods, setSubscriberNickname, updateSubscriber and
 * setRecruiter.
 */
package com.elralix.identity.exception;

/**
 * Thrown when a nickname is not valid.
 */
public class NicknameInvalidException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NicknameInvalidException(String message)
	{
		super(message);
	}
}
