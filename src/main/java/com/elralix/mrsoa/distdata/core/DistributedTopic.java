package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.ITopic;
import com.hazelcast.monitor.LocalTopicStats;
import com.elralix.mrsoa.distdata.hazelcast.MrSoaHazelCast;

/**
 *	Publish/subscribe messaging mechanism. You can send message (publish) or
 *	receive message (subscribe).   This class is not created through a public
 *	constructor, instead you get a topic by name.
 *
 *	Example:
 *  <java>
 *  DistributedInstance instance = DistributedInstanceFactory.getDefaultInstance();
 *  DistributedTopic<MyCustomMessage> topic = instance.getTopic("topicName");
 *  DistributedMessageListener listener = new DistributedMessageListener<MyCustomMessage>() {
 *  	public void onMessage( DistributedMessage<MyCustomMessage> message ) {
 *  		// handle the message
 *  	}
 *  };
 *  topic.addMessageListener(listener);
 *  topic.publish(new MyCustomMessage(...));
 *  </java>
 */
public class DistributedTopic<E> extends DistributedData {
	private ITopic<E>	topic;

	/**
	 * Builds a new wrapper on every call. Wrappers with the same name address the same cluster
	 * topic, so one wrapper need not be shared.
	 */
	public static<E> DistributedTopic<E> getTopic(String name){
		return new DistributedTopic<E>(name);
	}
	
	// Only builds using default hazelcast instance.
	private DistributedTopic(String name) {
		// Always bound to the default instance. Use the package-private constructor to target
		// another instance.
		this.topic = MrSoaHazelCast.getDefaultInstance().getTopic(name);
	}

	/**
	 * Package-private, for instance implementations that hold their own HazelcastInstance.
	 */
	DistributedTopic(HazelcastInstance instance, String name) {
		this.topic = instance.getTopic(name);
	}
	
	public String getName() {
		return topic.getName();
	}

	/**
	 * Sends the given message to the topic. The message will be delivered to
	 * all subscribers of this topic.
	 * 
	 * @param message
	 */
	public void publish(E message) {
		topic.publish(message);
	}

	/**
	 * Adds the given {@link DistributedMessageListener} to this topic. The
	 * listener will be notified when a new message is published. 
	 * 
	 * @param listener
	 * @return id which can be used removeMessageListener method to remove the registered listener 
	 * 
	 */
	public String addMessageListener(DistributedMessageListener<E> listener) {
		// Registers the inner Hazelcast listener, not the wrapper. Keep the returned id, because
		// removal works only by id, not by listener object.
		return topic.addMessageListener(listener.listener);
	}

	/**
	 * Removes the given listener registration from this topic.
	 * 
	 * @param registrationId
	 *            id of the listener registration
	 */
	public void removeMessageListener(String registrationId) {
		topic.removeMessageListener(registrationId);
	}
	
	/**
	 * Gets the statistics for this topic in the cluster instance.
	 * See @seealso LocalTopicStats for more documentation.
	 * 
	 * @return topic statistics 
	 */
	public LocalTopicStats getLocalTopicStats() {
		// Statistics cover only this member's view of the topic, not the whole cluster.
		return topic.getLocalTopicStats();
	}

	@Override
	public void destroy() {
		// Destroys the named topic through Hazelcast, which affects every wrapper built for the
		// same name.
		topic.destroy();
	}

}
