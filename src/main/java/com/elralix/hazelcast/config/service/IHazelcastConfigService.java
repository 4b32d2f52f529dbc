/*
 * Contract for the readiness registry: start and stop, a readiness query, and a per-service
 * completion mark.
 */
package com.elralix.hazelcast.config.service;

public interface IHazelcastConfigService
{
	public void start();
	public void stop();
	public boolean isConfigFinished();
	public void markConfigFinished(String serviceName);
}
