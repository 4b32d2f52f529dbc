/*
 * Wraps one HazelcastInstance and hands out this package's wrappers (maps, lists, queues, sets,
 * topics, locks and atomic longs) bound to it. It also gives direct access to the instance's
 * cluster, config, user context and executor services. The static factories choose the instance:
 * named or default from MrSoaHazelCast, or a new Hazelcast client built from a ClientConfig. The
 * static config getters and markConfigDone only delegate to MrSoaHazelCast. Each getter call
 * builds a fresh wrapper around the named structure.
 */
package com.elralix.mrsoa.distdata.core;

import com.hazelcast.client.HazelcastClient;
import com.hazelcast.client.config.ClientConfig;
import com.hazelcast.config.Config;
import com.hazelcast.core.Cluster;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IExecutorService;
import com.elralix.mrsoa.distdata.hazelcast.MrSoaHazelCast;

import java.util.concurrent.ConcurrentMap;

/**
 * Basic concrete class for distributed functionality.
 */
public class DistributedInstance implements IDistributedInstance {
	
	private HazelcastInstance _instance;

	public static Config getConfig(String instanceName) {
		return MrSoaHazelCast.getConfig(instanceName);
	}

	public static Config getDefaultConfig() {
		return MrSoaHazelCast.getDefaultConfig();
	}

	/**
	 * Call this after processing any configs maintained by the app.
	 */
	public static void markConfigDone() {
		MrSoaHazelCast.markConfigDone();
	}
	
	public static DistributedInstance getInstance(String instanceName) {
		return new DistributedInstance(MrSoaHazelCast.getInstanceByName(instanceName));
	}
	
	public static DistributedInstance getDefaultInstance() {
		return new DistributedInstance(MrSoaHazelCast.getDefaultInstance());
	}

	/**
	 * Each call starts a new client connection rather than reusing an earlier one.
	 */
	public static DistributedInstance getClientInstance(ClientConfig config) {
		return new DistributedInstance(HazelcastClient.newHazelcastClient(config));
	}

	private DistributedInstance(HazelcastInstance instance) {
		this._instance = instance;
	}

	/**
	 * Reports whether the underlying instance's lifecycle service is still running, so it turns
	 * false once that instance has been shut down.
	 */
	public boolean isAlive() {
		return this._instance.getLifecycleService().isRunning();
	}
	
	public <KT,VT> DistributedMap<KT,VT> getMap(String name) {
		return new DistributedMap<KT, VT>(_instance, name);
	}
	
	public DistributedLong getAtomicLong(String id) {
		return new DistributedLong(_instance, id);
	}

	public <E> DistributedList<E> getList(String name) {
		return new DistributedList<E>(_instance, name);
	}

	public  <E> DistributedQueue<E> getQueue(String queueName) {
		return new DistributedQueue<E>(_instance, queueName);
	}

	/**
	 * Get a DistributedLock for the given name.
	 */
	public DistributedLock getLock(String s) {
		return new DistributedLock(_instance, s);
	}

	/**
	 * Get a distributed set.
	 * @param name is the key to get the same set from another instance.
	 */
	public <E> DistributedSet<E> getSet(String name) {
		return new DistributedSet<E>(_instance, name);
	}

	public <E> DistributedTopic<E> getTopic(String name) {
		return new DistributedTopic<E>(_instance, name);
	}

	public Cluster getCluster() {
		return this._instance.getCluster();
	}

	public Config getConfig() {
		return this._instance.getConfig();
	}

	/**
	 * Registers the listener object held inside the wrapper; keep the returned registration id,
	 * because removeMemberListener needs it to unregister.
	 */
	public String addMemberListener(DistributedMemberListener listener) {
		return this._instance.getCluster().addMembershipListener(listener.listener);
	}
	
	public void removeMemberListener(String keyToRegistration) {
		this._instance.getCluster().removeMembershipListener(keyToRegistration);
	}

	/**
	 * Hands back the underlying instance's user context map as Hazelcast returns it.
	 */
	public ConcurrentMap<String, Object> getUserContext() {
		return _instance.getUserContext();
	}

	public IExecutorService getExecutorService(String name) {
		return this._instance.getExecutorService(name);
	}
}
