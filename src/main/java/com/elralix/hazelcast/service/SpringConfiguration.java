/*
 * Registers a new HazelcastService as the singleton bean hazelcastService, nameable in
 * spring.annotation.classes.
 */
package com.elralix.hazelcast.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SpringConfiguration
{
	@Bean
	public IHazelcastService hazelcastService()
	{
		return new HazelcastService();
	}
}
