/*
 * Plain per-round player record holding played match count, determination, two skill figures,
 * rank, creation date, subscriber id and nickname as public fields, with no behaviour.
 */
package tv.shout.snowyowl.forensics;

import java.util.Date;

public class FRoundPlayer {
	// internal properties...
	public String id;
	public Integer playedMatchCount;
	public ROUND_PLAYER_DETERMINATION determination;
	public Double skillAnswerCorrectPct;
	public Long skillAverageAnswerMs;
	public Double rank;
	
	// dates...
	public Date createDate;
	
	// links to other objects...
	public int subscriberId;
	public String nickname;
	
	// enumerations...
	public static enum ROUND_PLAYER_DETERMINATION {
		WON, LOST, TIMEDOUT, ABANDONED, UNKNOWN, CANCELLED;
	}
}
