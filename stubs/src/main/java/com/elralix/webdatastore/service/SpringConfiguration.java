// Stand-in: the web data store and web media store (web storage) are not part of this code base;
// WebDataStoreServiceStub and WebMediaStoreServiceStub get stand-ins that log each call and
// answer nothing.
package com.elralix.webdatastore.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import standin.StandIn;

/**
 * Stand-in Spring configuration for the web data and media store stubs: beans
 * "webDataStoreService" and "webMediaStoreService".
 */
@Configuration
public class SpringConfiguration
{
	@Bean
	public IWebDataStoreService webDataStoreService()
	{
		return StandIn.of(IWebDataStoreService.class);
	}

	@Bean
	public IWebDataStoreService webMediaStoreService()
	{
		return StandIn.of(IWebDataStoreService.class);
	}
}
