/*
 * Lifecycle for starting Hazelcast, plus a blocking wait until it is running.
 */
package com.elralix.hazelcast.service;

public interface IHazelcastService
{
	public void load();
	public void unload();
	public void waitForHazelcast();
}
