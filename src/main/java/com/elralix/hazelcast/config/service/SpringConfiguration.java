/*
 * Spring configuration registering a new HazelcastConfigService as the IHazelcastConfigService
 * bean hazelcastConfigService, a singleton by Spring's default scope.
 */
package com.elralix.hazelcast.config.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SpringConfiguration
{
	@Bean
	public IHazelcastConfigService hazelcastConfigService()
	{
		return new HazelcastConfigService();
	}
}
