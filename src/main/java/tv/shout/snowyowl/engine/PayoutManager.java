/*
 * One implementation per engine type, named by getType; both calculations take the game, its
 * rounds and the player count, and return either a table map or a float pot.
 */
package tv.shout.snowyowl.engine;

import java.util.List;
import java.util.Map;

import tv.shout.sc.domain.Game;
import tv.shout.sc.domain.Round;

/**
 * Works out a game's payouts for one engine type: the pot and the payout table.
 */
public interface PayoutManager
{
	public Game.ENGINE_TYPE getType();

	public Map<String, Object> generatePayoutTable(Game game, List<Round> rounds, int numPlayers);

	public float getPlayerPot(Game game, List<Round> rounds, int numPlayers);
}
