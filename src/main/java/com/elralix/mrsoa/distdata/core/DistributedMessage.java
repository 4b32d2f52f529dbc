package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.Member;
import com.hazelcast.core.Message;

/**
 * DistributedMessage is used to wrap the messages sent via
 * {@link DistributedTopic} and is passed to listeners upon publication of a
 * message.
 * 
 * Using the analogy of stock exchange, this event is fired as soon as a product
 * is purchased. Product information is obtained from
 * {@link DistributedMessage#getMessageObject()}.
 */
public class DistributedMessage<E> {
	private Message<E> message;

	/**
	 * publishingMember is typed Object so callers need no Hazelcast import. It must still be a
	 * Member or null, otherwise the cast throws ClassCastException.
	 */
	public DistributedMessage(String topicName, E messageObject, long publishTime, Object publishingMember) {
		message = new Message<E>(topicName, messageObject, publishTime, (Member)publishingMember);
	}

	/**
	 * Used by the listener wrapper to adapt a message delivered by Hazelcast. The message is held
	 * as is, and every accessor delegates to it.
	 */
	public DistributedMessage(Message<E> message) {
		this.message = message;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DistributedMessage && message.equals(((DistributedMessage<?>) obj).message);
	}

	public E getMessageObject() {
		return message.getMessageObject();
	}

	public Object getSource() {
		return message.getSource();
	}

	@Override
	public int hashCode() {
		return message.hashCode();
	}

	@Override
	public String toString() {
		return message.toString();
	}

}
