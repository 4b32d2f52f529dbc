/*
 * Plain game record with public fields for name, status, bracket elimination count, dates and
 * nested player and round lists; it has no behaviour.
 */
package tv.shout.snowyowl.forensics;

import java.util.Date;
import java.util.List;

public class FGame {
	// internal properties...
	public String id;
	public String name;
	public GAME_STATUS gameStatus;
	
	public Integer bracketEliminationCount;
	
	// dates...
	public Date pendingDate;
	public Date openDate;
	public Date closedDate;

	// lists...
	public List<FGamePlayer> gamePlayers;
	public List<FRound> rounds;

	// enumerations...
	public static enum GAME_STATUS {
		PENDING, CANCELLED, OPEN, INPLAY, CLOSED;
	}
}
