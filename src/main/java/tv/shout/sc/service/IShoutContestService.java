/*
 * Contract of the contest service, grouped by the data it serves: app and context lookups, a
 * subscriber's cash pool, games and game players, rounds and round players, matches, match players
 * and the match queue, and publishing to the web data store. Games, rounds and matches are
 * addressed by String ids, subscribers by int ids. It also carries the message type handler
 * methods, plus handleMessages for batches of collector messages.
 */
package tv.shout.sc.service;

import com.elralix.gameplay.domain.App;
import com.elralix.webcollector.message.CollectorMessage;
import com.elralix.webcollector.message.IWebCollectorMessageBuffer;
import com.elralix.webcollector.message.handler.BadRequestException;
import com.elralix.webcollector.message.handler.CollectorMessageResult;
import com.elralix.webcollector.message.handler.SyncRequest;
import com.elralix.webcollector.service.IWebCollectorService;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.shout.sc.domain.CashPoolTransaction;
import tv.shout.sc.domain.Game;
import tv.shout.sc.domain.GamePlayer;
import tv.shout.sc.domain.Match;
import tv.shout.sc.domain.MatchPlayer;
import tv.shout.sc.domain.MatchQueue;
import tv.shout.sc.domain.Round;
import tv.shout.sc.domain.RoundPlayer;

/**
 * The contest service (a game's server): games, rounds, matches, their players, the match queue
 * and the subscribers' cash pools; it also handles the contest messages the web collector receives.
 */
public interface IShoutContestService
{
	/**
	 * Passed to getMatchQueues to choose how the queued entries are grouped.
	 */
	public static enum MATCH_QUEUE_ALGORITHM
	{
	}

	public void start();

	public void stop();

	/**
	 * Reads the context id from a property map; the Integer return type allows null.
	 */
	public Integer getContextId(Map<String,String> props);

	public App getAppById(int appId);

	public Set<String> getAppBundleIds(int appId);

	public Double getCashPool(int subscriberId);

	/**
	 * The receiptId is an Integer, so callers can pass null for it; the amount is a primitive
	 * double.
	 */
	public void updateCashPool(int subscriberId,double amount,String description,Integer receiptId,String contextUuid);

	public List<CashPoolTransaction> getCashPoolTransactionsForSubscriberForTypes(int subscriberId,List<String> transactionTypes);

	public List<Game> getGamesByStatus(Game.GAME_STATUS status,int appId);

	/**
	 * Unlike getGamesByStatus, takes the engine as a String and several statuses at once, with no
	 * app id.
	 */
	public List<Game> getGamesByStatusAndEngine(String gameEngine,Game.GAME_STATUS[] statuses);

	public void addGame(Game game);

	public void updateGame(Game game);

	public void updateGameStatus(String gameId,Game.GAME_STATUS newStatus);

	public Game getGame(String gameId);

	/**
	 * Besides the player, takes a next round id and an array of round statuses, and reports its
	 * outcome as a boolean.
	 */
	public boolean addGamePlayer(GamePlayer gamePlayer,String nextRoundId,Round.ROUND_STATUS[] roundStatuses);

	public List<Game> getSubscriberGamesByStatus(Game.GAME_STATUS status,int appId,int subscriberId);

	public GamePlayer getGamePlayer(String gameId,int subscriberId);

	/**
	 * Overloaded by removeGamePlayer(GamePlayer), which takes an existing record instead of these
	 * two ids.
	 */
	public void removeGamePlayer(int subscriberId,String gameId);

	public List<GamePlayer> getGamePlayers(int subscriberId);

	public List<GamePlayer> getGamePlayersForGame(String gameId);

	public List<Game> getGamesByStatusByGameIds(int appId,Game.GAME_STATUS status,List<String> gameIds);

	public void cancelGame(String gameId);

	public void openGame(String gameId);

	public void cloneGame(String gameId,List<Date> expectedStartDatesForEachRoundBeingCloned,Map<String,String> gameNames,List<String> roundIdsToClone);

	public List<Round> getRoundsForGameForStatus(String gameId,Round.ROUND_STATUS[] statuses);

	public void addRound(Round round);

	public void updateRound(Round round);

	/**
	 * Takes a finalRound flag with the new status; updateRoundStatusAndPlayerCount sets a player
	 * count with the status instead.
	 */
	public void updateRoundStatus(String roundId,boolean finalRound,Round.ROUND_STATUS newStatus);

	public void updateRoundStatusAndPlayerCount(String roundId,Round.ROUND_STATUS newStatus,int newPlayerCount);

	public void addRoundPlayer(RoundPlayer roundPlayer,Round.ROUND_TYPE roundType);

	public Round getRound(String roundId);

	public RoundPlayer getRoundPlayerByDetermination(String gameId,String roundId,int subscriberId,RoundPlayer.ROUND_PLAYER_DETERMINATION determination);

	/**
	 * Returns a single record for one subscriber; the two getMostRecent list methods below cover
	 * every player of the game.
	 */
	public RoundPlayer getMostRecentRoundPlayer(String gameId,int subscriberId);

	public List<RoundPlayer> getMostRecentRoundPlayersForGame(String gameId);

	public List<Round> getRoundsForGame(String gameId);

	public List<RoundPlayer> getRoundPlayersForGame(String gameId,int subscriberId);

	public List<RoundPlayer> getMostRecentRoundPlayerForEachPlayerForGame(String gameId);

	public List<Integer> getSubscriberIdsForRound(String roundId);

	/**
	 * Takes the round player's String id, not a subscriber id.
	 */
	public void updateRoundPlayerDetermination(String roundPlayerId,RoundPlayer.ROUND_PLAYER_DETERMINATION determination);

	public int getMatchCountForRound(String roundId);

	public Match addMatch(Match match);

	public MatchPlayer addMatchPlayer(String gameId,String roundId,String matchId,String roundPlayerId,int subscriberId);

	/**
	 * A queue entry is keyed by game, round, round player and subscriber, while cancelMatchQueue
	 * and getPlayerAvailableMatchQueue find one by game, round and subscriber only.
	 */
	public void enqueueMatchQueue(String gameId,String roundId,String roundPlayerId,int subscriberId);

	public List<MatchQueue> getMatchPlayersNotQueuedOlderThan(String gameId,String roundId,long ageMs);

	public List<Integer> getSubscriberIdsThatWereNeverMatchedForGame(String gameId);

	public void removeSubscribersThatWereNeverMatchedForGame(String gameId);

	public MatchQueue cancelMatchQueue(String gameId,String roundId,int subscriberId);

	public MatchQueue getPlayerAvailableMatchQueue(String gameId,String roundId,int subscriberId);

	/**
	 * Returns a list of lists of queue entries, with the match player count and the algorithm
	 * passed in.
	 */
	public List<List<MatchQueue>> getMatchQueues(String gameId,String roundId,int matchPlayerCount,IShoutContestService.MATCH_QUEUE_ALGORITHM algorithm);

	/**
	 * Unlike getMatchQueues, returns one flat list and takes no algorithm.
	 */
	public List<MatchQueue> getOpenMatchQueues(String gameId,String roundId,int matchPlayerCount);

	/**
	 * getMatchesByEngineAndStatusAndGame runs the same query narrowed to one game id.
	 */
	public List<Match> getMatchesByEngineAndStatus(String gameEngine,Match.MATCH_STATUS[] statuses);

	public List<Match> getMatchesByEngineAndStatusAndGame(String gameEngine,String gameId,Match.MATCH_STATUS[] statuses);

	public void removeGamePlayer(GamePlayer existingGamePlayerRecord);

	public Round getRoundForGameAndSequence(String gameId,int sequence);

	public RoundPlayer getRoundPlayer(String roundPlayerId);

	public void updateGamePlayer(GamePlayer gamePlayer);

	public void updateRoundPlayer(RoundPlayer roundPlayer);

	public void updateMatchPlayer(MatchPlayer matchPlayer);

	public List<MatchPlayer> getMatchPlayersForMatch(String matchId);

	public void updateMatch(Match match);

	public List<Match> getMatchesByRoundAndStatus(String roundId,Match.MATCH_STATUS[] statuses);

	/**
	 * Works from an engine name, a document name and game statuses; publishGameToWds works on a
	 * single game id.
	 */
	public void publishWebDataStoreDocs(String gameEngineName,String documentName,Game.GAME_STATUS[] statuses);

	public void publishGameToWds(String gameId);

	public CollectorMessageResult createMessage(String requestPath,Map<String,String> requestHeaders,Map<String,String> requestParameters) throws BadRequestException;

	public String getHandlerMessageType();

	public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints();

	/**
	 * Receives the buffer along with the messages, so an implementation can remove or retry them
	 * through IWebCollectorMessageBuffer.
	 */
	public void handleMessages(List<CollectorMessage> messages,IWebCollectorMessageBuffer messageBuffer) throws BadRequestException;

	public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException;

	/**
	 * Takes the key, the initialization vector and the plain text, all as Strings, and returns a
	 * String.
	 */
	public String aesEncrypt(String key,String initVector,String plainTextMessage);
}
