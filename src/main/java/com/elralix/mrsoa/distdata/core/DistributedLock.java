/*
 * Wraps the Hazelcast ILock of the given name, delegating each call, so the lock is shared by
 * every member using the name; only this package can construct it.
 */
package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.ILock;

/**
 * A cluster-wide lock, got by name from a DistributedInstance.
 */
public class DistributedLock extends DistributedData {
	private ILock lock;

	DistributedLock(HazelcastInstance instance, String name) {
		this.lock = instance.getLock(name);
	}

	public String getName() {
		return lock.getName();
	}

	public void lock() {
		// Blocks until this thread holds the lock.
		lock.lock();
	}

	/**
	 * Returns false at once when another thread or member holds the lock.
	 */
	public boolean tryLock() {
		return lock.tryLock();
	}

	public boolean isLocked() {
		return lock.isLocked();
	}

	/**
	 * Must be called by the thread holding the lock; otherwise Hazelcast throws
	 * IllegalMonitorStateException.
	 */
	public void unlock() {
		lock.unlock();
	}

	@Override
	public void destroy() {
		lock.destroy();
	}
}
