/*
 * Checked exception declared by setSubscriberNickname and updateSubscriber when setting a
 * nickname.
 */
package com.elralix.identity.exception;

/**
 * Thrown when a nickname is already used by another subscriber.
 */
public class NicknameAlreadyUsedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NicknameAlreadyUsedException(String message)
	{
		super(message);
	}
}
