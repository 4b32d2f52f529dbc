package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.Message;
import com.hazelcast.core.MessageListener;

/**
 * ITopic subscribers will implement this interface to listen messages published
 * to a topic.
 * 
 * Subscribers can be registered using DistributedTopic.addMessageListener().
 */
public abstract class DistributedMessageListener<E> {

	public abstract void onMessage(DistributedMessage<E> message);

	/*
	 * Used to wrap the Hazelcast Message in a DistributedMessage.
	 *
	 */
	MessageListener<E> listener = new MessageListener<E>() {
		public void onMessage(Message<E> message) {
			DistributedMessage<E> distributedMessage = new DistributedMessage<E>(message);
			DistributedMessageListener.this.onMessage(distributedMessage);
		}
	};

}
