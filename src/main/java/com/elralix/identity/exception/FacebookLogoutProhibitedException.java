/*
 * Checked exception with only the implicit constructor, so it carries no message or cause.
 */
package com.elralix.identity.exception;

import java.io.Serializable;

/** Thrown when a Facebook logout is attempted where it is not allowed. */
public class FacebookLogoutProhibitedException extends Exception implements
      Serializable
{
   private static final long serialVersionUID = 1L;
}
