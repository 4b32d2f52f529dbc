package com.elralix.mrsoa.distdata.core;

import com.hazelcast.config.Config;
import com.hazelcast.core.Cluster;
import com.hazelcast.core.IExecutorService;

import java.util.concurrent.ConcurrentMap;

/**
 * This provide methods to obtain distributed data structures and
 * explore some features of the DistributedInstances.
 */
public interface IDistributedInstance {

	/**
	 * Cluster, IExecutorService and Config come straight from Hazelcast, so callers of those
	 * methods still compile against Hazelcast types.
	 */
	DistributedLong getAtomicLong(String name);

	/**
	 * Returns the cluster that this instance is part of.
	 * 
	 * @return Cluster
	 */
	Cluster getCluster();

	/**
	 * Being a ConcurrentMap, it can be read and written from several threads without external
	 * locking.
	 */
	ConcurrentMap<String,Object> getUserContext();

	/**
	 * Adds a DistributedInstance Listener which will be notified
	 * when a new Instance joins to or leaves from the cluster.
	 * 
	 * @param listener instance listener
	 * @return id which can be used to remove listener by
	 *         {@link IDistributedInstance#removeMemberListener}
	 */
	String addMemberListener(DistributedMemberListener listener);

	/**
	 * Returns the executor service for given name
	 * 
	 * @param name
	 * @return IExecutorService
	 * @throws IllegalArgumentException if name is null
	 */
	IExecutorService getExecutorService(String name);

	/**
	 * Returns distributed list instance with given name.
	 */
	<E> DistributedList<E> getList(String name);

	/**
	 * Returns distributed (cluster-wide) lock instance with given name.
	 * 
	 * @param name name of the distributed lock instance.
	 * @return distributed lock instance.
	 * @throws IllegalArgumentException if name is null.
	 * @see #getMap(String)
	 * @see DistributedTopic#publish(Object)
	 */
	DistributedLock getLock(String name);

	/**
	 * Returns distributed map instance with given name.
	 * 
	 * @param name
	 *            name of the distributed map.
	 * @return distributed map instance
	 * @throws IllegalArgumentException
	 *             if name is null.
	 * @see com.hazelcast.core.IQueue#drainTo(java.util.Collection)
	 * @see #getTopic(String)
	 * @see #getLock(String)
	 */
	<KT, VT> DistributedMap<KT, VT> getMap(String name);

	/**
	 * @return DistributedInstance configuration
	 */
	Config getConfig();

	/**
	 * Returns distributed queue instance with given name.
	 * 
	 * @param name
	 *            name of the distributed queue
	 * @return distributed queue instance
	 * @throws IllegalArgumentException
	 *             if name is null.
	 * @see #getMap(String)
	 * @see com.hazelcast.core.IQueue#drainTo(java.util.Collection)
	 * @see #getTopic(String)
	 */
	<E> DistributedQueue<E> getQueue(String name);

	/**
	 * Returns distributed set instance with given name.
	 * 
	 * @param name
	 *            name of the distributed set
	 * @return distributed set instance
	 * @throws IllegalArgumentException
	 *             if name is null.
	 * @see #getMap(String)
	 * @see com.hazelcast.core.IQueue#drainTo(java.util.Collection)
	 * @see #getTopic(String)
	 */
	<E> DistributedSet<E> getSet(String name);

	/**
	 * Returns distributed topic instance with given name.
	 * @param name name of the distributed topic
	 * @return distributed topic instance
	 * @throws IllegalArgumentException if name is null.
	 * @see #getMap(String)
	 */
	<E> DistributedTopic<E> getTopic(String name);

	/**
	 * Listener ids returned by addMemberListener are plain strings. Keep them to pass to
	 * removeMemberListener, since there is no removal by listener object.
	 */
	boolean isAlive();

	/**
	 * Removes a DistributedInstance membership Listener
	 * @param listener id registration id of the listener
	 */
	void removeMemberListener(String listener);

}
