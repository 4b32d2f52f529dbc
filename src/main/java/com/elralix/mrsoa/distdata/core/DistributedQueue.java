/*
 * Wraps the Hazelcast IQueue of the given name, so members sharing the name share the elements;
 * offer, poll and size delegate directly to it.
 */
package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IQueue;

/**
 * A cluster-wide queue, got by name from a DistributedInstance.
 */
public class DistributedQueue<E> extends DistributedData {
	private IQueue<E> queue;

	DistributedQueue(HazelcastInstance instance, String name) {
		this.queue = instance.getQueue(name);
	}

	public String getName() {
		return queue.getName();
	}

	public boolean offer(E element) {
		// Returns false instead of blocking when a bounded queue is full.
		return queue.offer(element);
	}

	/**
	 * Returns null when the queue is empty.
	 */
	public E poll() {
		return queue.poll();
	}

	public int size() {
		return queue.size();
	}

	@Override
	public void destroy() {
		// Drops the queue and its pending elements across the cluster.
		queue.destroy();
	}
}
