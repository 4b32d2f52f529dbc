/*
 * Holds MATCH_STATUS, the enum that the contest service's match queries filter by.
 */
package tv.shout.sc.domain;

/**
 * A match between players within a round of a contest game.
 */
public class Match
{
	public static enum MATCH_STATUS
	{
	}
}
