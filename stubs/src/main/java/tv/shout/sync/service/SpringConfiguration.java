// Stand-in: the sync service is not part of this code base; SyncServiceStub gets a stand-in
// that logs each call and answers nothing.
package tv.shout.sync.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import standin.StandIn;

/**
 * Stand-in Spring configuration for SyncServiceStub: bean "syncService".
 */
@Configuration
public class SpringConfiguration
{
	@Bean
	public ISyncService syncService()
	{
		return StandIn.of(ISyncService.class);
	}
}
