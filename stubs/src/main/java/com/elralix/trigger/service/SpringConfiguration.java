// Stand-in: the trigger service is not part of this code base; TriggerServiceStub gets a
// stand-in that logs each call and answers nothing.
package com.elralix.trigger.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import standin.StandIn;

/**
 * Stand-in Spring configuration for TriggerServiceStub: bean "triggerService".
 */
@Configuration
public class SpringConfiguration
{
	@Bean
	public ITriggerService triggerService()
	{
		return StandIn.of(ITriggerService.class);
	}
}
