// Stand-in: the web collector (the HTTP front) and its message buffer are not part of this code
// base; WebCollectorServiceStub and WebCollectorMessageBufferStub get stand-ins that log each
// call and answer nothing.
package com.elralix.webcollector.service;

import com.elralix.webcollector.message.WebCollectorMessageBuffer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import standin.StandIn;

/**
 * Stand-in Spring configuration for the web collector stubs: beans "webCollectorService" and
 * "webCollectorMessageBuffer".
 */
@Configuration
public class SpringConfiguration
{
	@Bean
	public IWebCollectorService webCollectorService()
	{
		return StandIn.of(IWebCollectorService.class);
	}

	@Bean
	public WebCollectorMessageBuffer webCollectorMessageBuffer()
	{
		return new WebCollectorMessageBuffer();
	}
}
