package tv.shout.sc.domain;

/**
 * A player in a match.
 */
public class MatchPlayer
{
}
