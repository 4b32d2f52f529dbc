// Stand-in: the identity (sign-in) service is not part of this code base; this configuration
// gives IdentityServiceStub a stand-in that logs each call and answers nothing.
package com.elralix.identity.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import standin.StandIn;

/**
 * Stand-in Spring configuration for the identity service (bean "identityService").
 */
@Configuration
public class SpringConfiguration
{
	@Bean
	public IIdentityService identityService()
	{
		return StandIn.of(IIdentityService.class);
	}
}
