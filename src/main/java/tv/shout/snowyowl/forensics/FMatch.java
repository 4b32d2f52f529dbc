/*
 * Public-field holder with no behaviour; a match refers to its players and questions through lists
 * and is itself listed in FRound's matches.
 */
package tv.shout.snowyowl.forensics;

import java.util.List;

/**
 * Field-only holder for a match of a round with its players and questions.
 */
public class FMatch {
	// internal properties...
	public String id;
	public MATCH_STATUS matchStatus;
	public MATCH_DETERMINATION determination;

	// lists...
	public List<FMatchPlayer> matchPlayers;
	public List<FMatchQuestion> matchQuestions;

	// enumerations...
	public static enum MATCH_STATUS {
	}
	public static enum MATCH_DETERMINATION {
	}
}
