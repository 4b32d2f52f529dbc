package tv.shout.shoutcontestaward.domain;

/**
 * An event of a subscriber's play in a game that the award service records, with the statistics
 * and badges it gives the subscriber.
 */
public class GameInteractionEvent
{
	/** A subscriber's statistics gathered from game interaction events. */
	public static class SubscriberStats
	{
	}

	/** A badge a subscriber earned in games. */
	public static class GameBadge
	{
	}
}
