// Stand-in: the contest service (a game's server) is not part of this code base;
// ShoutContestServiceStub gets a stand-in that logs each call and answers nothing.
package tv.shout.sc.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import standin.StandIn;

/**
 * Stand-in Spring configuration for ShoutContestServiceStub: bean "shoutContestService".
 */
@Configuration
public class SpringConfiguration
{
	@Bean
	public IShoutContestService shoutContestService()
	{
		return StandIn.of(IShoutContestService.class);
	}
}
