/*
 * Wraps the Hazelcast ISet of the given name, delegating every call, so all members using the name
 * see one membership.
 */
package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.ISet;

/**
 * A cluster-wide set, got by name from a DistributedInstance.
 */
public class DistributedSet<E> extends DistributedData {
	private ISet<E> set;

	DistributedSet(HazelcastInstance instance, String name) {
		this.set = instance.getSet(name);
	}

	public String getName() {
		return set.getName();
	}

	public boolean add(E element) {
		// Returns false when the element is already present, per the Set contract.
		return set.add(element);
	}

	public boolean contains(E element) {
		return set.contains(element);
	}

	public int size() {
		return set.size();
	}

	@Override
	public void destroy() {
		set.destroy();
	}
}
