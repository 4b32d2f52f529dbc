/*
 * Checked exception that carries no message or cause, since only the implicit no-argument
 * constructor exists.
 */
package com.elralix.identity.exception;

import java.io.Serializable;

/**
 * This is an exception designed to be used in the event a subscriber has no
 * Facebook auth token.
 */
public class FacebookAuthTokenNotFoundException extends Exception implements
      Serializable
{
   private static final long serialVersionUID = 1L;
}
