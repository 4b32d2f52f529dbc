/*
 * Contract of the award service: a start/stop lifecycle, trigger processing, and per-subscriber
 * reads of stats, badges, events and game payouts.
 */
package tv.shout.shoutcontestaward.service;

import com.elralix.trigger.domain.Trigger;

import java.util.List;

import tv.shout.shoutcontestaward.domain.GameInteractionEvent;
import tv.shout.shoutcontestaward.domain.GamePayout;

/**
 * The contest award service: records game interaction events and answers a subscriber's stats,
 * badges, events and game payouts.
 */
public interface IShoutContestAwardService
{
	public void start();

	public void stop();

	public boolean processTriggerMessages(Trigger trigger);

	public List<GameInteractionEvent.SubscriberStats> getSubscriberStats(int subscriberId);

	public List<GameInteractionEvent.GameBadge> getBadgesForSubscriber(int subscriberId);

	public List<GameInteractionEvent> getEventsForSubscriber(int subscriberId);

	public List<GamePayout> getGamePayoutsForSubscriber(int subscriberId);

	/**
	 * The only method here that declares a plain checked Exception, so every caller must catch or
	 * rethrow it.
	 */
	public void redeemGamePayout(int gamePayoutId) throws Exception;

	/**
	 * The subscriberId is a nullable Integer and the roundSequence a String, while contextId is a
	 * primitive int.
	 */
	public GamePayout createGamePayout(int contextId, Integer subscriberId, String gameId, String roundId, String roundSequence, Double amount);
}
