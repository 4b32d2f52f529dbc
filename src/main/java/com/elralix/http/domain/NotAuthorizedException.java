/*
 * Checked, message-only exception; IIdentityService.updateFacebookPhotos declares it.
 */
package com.elralix.http.domain;

/**
 * Thrown when a remote party (such as Facebook) denies access.
 */
public class NotAuthorizedException extends Exception
{
	public NotAuthorizedException(String message)
	{
		super(message);
	}
}
