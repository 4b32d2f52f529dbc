// Stand-in: the contest award service is not part of this code base; ShoutContestAwardServiceStub
// gets a stand-in that logs each call and answers nothing.
package tv.shout.shoutcontestaward.service;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import standin.StandIn;

/**
 * Stand-in Spring configuration for ShoutContestAwardServiceStub: bean "shoutContestAwardService".
 */
@Configuration
public class SpringConfiguration
{
	@Bean
	public IShoutContestAwardService shoutContestAwardService()
	{
		return StandIn.of(IShoutContestAwardService.class);
	}
}
