package tv.shout.snowyowl.forensics;

import java.util.Date;

public class FMatchPlayer {
	// internal properties...
	public String id;
	public Double score;
	
	// dates...
	public Date createDate;
	
	// links to other objects...
	public int subscriberId;
	public String nickname;
	
	// enumerations...
	public static enum MATCH_PLAYER_DETERMINATION {
		UNKNOWN, WON, LOST, CANCELLED;
	}
	public MATCH_PLAYER_DETERMINATION determination;
}
