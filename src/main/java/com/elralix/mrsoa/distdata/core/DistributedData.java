package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.DistributedObject;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IMap;
import com.hazelcast.core.IQueue;
import com.hazelcast.core.ISet;
import com.elralix.mrsoa.distdata.hazelcast.MrSoaHazelCast;

import java.util.Collection;

/**
 * Enables distributed coordination over a cluster of instances.
 */
public abstract class DistributedData {

	/**
	 * Used for lock management.
	 */
	public static enum LockType {
		READ_WRITE,
		WRITE
	};

	/**
	 * Releases the underlying distributed structure.
	 */
	public abstract void destroy();

	/**
	 * Clears every distributed map, queue and set on all known instances.
	 */
	public static void clearAllData() {
		Collection<HazelcastInstance> instances = MrSoaHazelCast.getInstances();
		for (HazelcastInstance instance : instances) {
			Collection<DistributedObject> objects = instance.getDistributedObjects();
			for (DistributedObject object : objects) {
				// Only maps, queues and sets are emptied. Every other distributed object kind is
				// skipped. The objects stay registered and only their contents are removed.
				if (object instanceof IMap) {
					IMap map = (IMap) object;
					map.clear();

				} else if (object instanceof IQueue) {
					IQueue queue = (IQueue) object;
					queue.clear();

				} else if (object instanceof ISet) {
					ISet set = (ISet) object;
					set.clear();
				}
			}
		}
	}
}
