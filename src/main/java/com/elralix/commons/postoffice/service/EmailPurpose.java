/*
 * Three constants naming an email's category; declaration order fixes their ordinal values.
 */
package com.elralix.commons.postoffice.service;

public enum EmailPurpose {
	BULK,
	PROMOTIONAL,
	TRANSACTIONAL
}
