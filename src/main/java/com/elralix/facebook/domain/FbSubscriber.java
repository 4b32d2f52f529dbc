/*
 * Serializable Facebook user type with serialVersionUID pinned at 1.
 */
package com.elralix.facebook.domain;

import java.io.Serializable;

/**
 * A Facebook user as the Facebook service answers it.
 */
public class FbSubscriber implements Serializable {
	private static final long serialVersionUID = 1L;
}
