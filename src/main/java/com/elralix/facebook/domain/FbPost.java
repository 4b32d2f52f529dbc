/*
 * Serializable post type; the fixed serialVersionUID keeps its stream identity stable.
 */
package com.elralix.facebook.domain;

import java.io.Serializable;

/**
 * A post to a Facebook feed with the details the Facebook service needs.
 */
public class FbPost implements Serializable {
	private static final long serialVersionUID = 1L;
}
