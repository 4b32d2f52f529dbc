/*
 * Plain per-game player record holding rank, creation date, subscriber id, nickname and a
 * determination from the nested enum, with no behaviour.
 */
package tv.shout.snowyowl.forensics;

import java.util.Date;

public class FGamePlayer {
	// internal properties...
	public String id;
	public Double rank;
	
	// dates...
	public Date createDate;
	
	// links to other objects...
	public int subscriberId;
	public String nickname;
	
	// enumerations...
	public static enum GAME_PLAYER_DETERMINATION {
		INPLAY, SIDELINES, ELIMINATED, AWARDED, REMOVED, CANCELLED;
	}
	public GAME_PLAYER_DETERMINATION determination;
}
