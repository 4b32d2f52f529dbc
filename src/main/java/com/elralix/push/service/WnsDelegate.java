package com.elralix.push.service;

/**
 * Told after a send job which device tokens to drop.
 */
public interface WnsDelegate {

	/**
	 * Called after sending a job if a device token needs to be removed 
	 * from the master device record.
	 */
	public void removeWnsToken(final String deviceToken);
}
