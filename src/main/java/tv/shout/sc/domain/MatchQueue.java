package tv.shout.sc.domain;

/**
 * A round player's entry in the queue of players waiting for a match.
 */
public class MatchQueue
{
}
