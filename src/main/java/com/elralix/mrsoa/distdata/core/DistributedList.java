/*
 * Wraps the Hazelcast IList of the given name, delegating every call to it, so all members using
 * the same name share its contents; the package-private constructor limits creation to this
 * package.
 */
package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IList;

/**
 * A cluster-wide list, got by name from a DistributedInstance.
 */
public class DistributedList<E> extends DistributedData {
	private IList<E> list;

	DistributedList(HazelcastInstance instance, String name) {
		this.list = instance.getList(name);
	}

	public String getName() {
		return list.getName();
	}

	public boolean add(E element) {
		return list.add(element);
	}

	public E get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}

	@Override
	public void destroy() {
		// Removes the list and its data cluster-wide for every holder of the name.
		list.destroy();
	}
}
