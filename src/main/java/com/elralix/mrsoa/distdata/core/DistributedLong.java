/*
 * A cluster-wide long counter backed by a Hazelcast IAtomicLong named by id. Every method forwards
 * to that atomic long, so updates stay atomic across all holders of the same name. getLong binds
 * to MrSoaHazelCast's default instance, while the package-private constructor used by
 * DistributedInstance binds to a given instance.
 */
package com.elralix.mrsoa.distdata.core;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IAtomicLong;
import com.elralix.mrsoa.distdata.hazelcast.MrSoaHazelCast;

import java.io.Serializable;

public class DistributedLong implements Serializable {

	private static final long serialVersionUID = -8311279746755604690L;
	
	private IAtomicLong atomicLong;

	public static DistributedLong getLong(String id) {
		return new DistributedLong(id);
	}

	private DistributedLong(String id) {
		this.atomicLong = MrSoaHazelCast.getDefaultInstance().getAtomicLong(id);
	}

	DistributedLong(HazelcastInstance instance, String id) {
		this.atomicLong = instance.getAtomicLong(id);
	}

	public long addAndGet(long delta) {
		return this.atomicLong.addAndGet(delta);
	}

	/**
	 * When the current value differs from expect, this writes nothing and returns false; for
	 * example, with a value of 3, compareAndSet(2, 5) leaves 3.
	 */
	public boolean compareAndSet(long expect, long update) {
		return this.atomicLong.compareAndSet(expect, update);
	}

	public long decrementAndGet() {
		return this.atomicLong.decrementAndGet();
	}

	public long incrementAndGet() {
		return this.atomicLong.incrementAndGet();
	}

	public long getAndAdd(long delta) {
		return this.atomicLong.getAndAdd(delta);
	}

	public long getAndIncrement() {
		return this.atomicLong.getAndIncrement();
	}

	public void set(long newValue) {
		this.atomicLong.set(newValue);
	}

	public long get() {
		return this.atomicLong.get();
	}

	public String getName() {
		return this.atomicLong.getName();
	}

	public void destroy() {
		this.atomicLong.destroy();
	}
}
