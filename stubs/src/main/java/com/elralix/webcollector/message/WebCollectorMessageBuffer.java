// Stand-in: the web collector's message buffer is not part of this code base;
// WebCollectorMessageBufferStub casts its service to this class, so this stand-in hands each call
// to a StandIn that logs it and answers nothing.
package com.elralix.webcollector.message;

import java.util.List;

import standin.StandIn;

/**
 * Stand-in for the web collector's message buffer.
 */
public class WebCollectorMessageBuffer implements IWebCollectorMessageBuffer
{
	private final IWebCollectorMessageBuffer standIn = StandIn.of(IWebCollectorMessageBuffer.class);

	@Override
	public void removeMessages(int secret, List<CollectorMessage> messages, boolean storeProcessingTime)
	{
		standIn.removeMessages(secret, messages, storeProcessingTime);
	}

	@Override
	public void removeMessage(int secret, CollectorMessage message, boolean storeProcessingTime)
	{
		standIn.removeMessage(secret, message, storeProcessingTime);
	}

	@Override
	public boolean retryMessage(int secret, CollectorMessage message, int maxRetries)
	{
		return standIn.retryMessage(secret, message, maxRetries);
	}
}
