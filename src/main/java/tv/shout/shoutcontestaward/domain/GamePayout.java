package tv.shout.shoutcontestaward.domain;

/**
 * A payout a subscriber won in a game round, to be redeemed.
 */
public class GamePayout
{
}
