/*
 * Public-field holder with no behaviour; a round keeps its round players and its FMatch objects in
 * lists.
 */
package tv.shout.snowyowl.forensics;

import java.util.List;

/**
 * Field-only holder for a round of a game with its players and matches.
 */
public class FRound {
	// internal properties...
	public String id;

	// lists...
	public List<FRoundPlayer> roundPlayers;
	public List<FMatch> matches;
}
