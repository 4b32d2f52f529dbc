/*
 * Contract for taking handled messages out of the collector buffer, one at a time or as a list, or
 * retrying one up to maxRetries; every call passes an int secret.
 */
package com.elralix.webcollector.message;

import java.util.List;

/**
 * The buffer of messages the web collector received and the handlers still have to process.
 */
public interface IWebCollectorMessageBuffer
{
	public void removeMessages(int secret, List<CollectorMessage> messages, boolean storeProcessingTime);

	public void removeMessage(int secret, CollectorMessage message, boolean storeProcessingTime);

	public boolean retryMessage(int secret, CollectorMessage message, int maxRetries);
}
