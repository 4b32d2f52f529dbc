/*
 * Forwards the contest service interface to a separately registered service: each interface method
 * except getEndpoint calls ServiceMessage.send with the shared endpoint, a string operation name
 * and its own arguments in declared order. One static endpoint, built once by makeEndpoint when
 * the class loads, identifies the target for every instance. The constructors can block until that
 * endpoint is registered. Each reply comes back untyped, and the method casts it to its declared
 * return type; void methods ignore the reply.
 */
package clientproxy.shoutcontestservice;

import com.elralix.gameplay.domain.App;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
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
import tv.shout.sc.service.IShoutContestService;

/**
 * ClientProxy for ShoutContestService
 * 
 */
public class ShoutContestServiceClientProxy implements IMrSoaProxy, IShoutContestService {
	/**
	 * Shared by all instances and created once during class initialization; every forwarding
	 * method and getEndpoint use this same object, so there is no per-instance routing.
	 */
	public static final ServiceEndpoint endpoint = makeEndpoint();
	
	/**
	 * Blocks until the service under this endpoint is registered, so sends made after construction
	 * have a registered target to reach.
	 */
	public ShoutContestServiceClientProxy() {
		ServiceMessage.waitForServiceRegistration(endpoint);
	}
	
	/**
	 * With wait set to false the constructor returns at once without checking registration, so any
	 * call made before the service registers depends entirely on how ServiceMessage.send handles
	 * an unregistered endpoint.
	 */
	public ShoutContestServiceClientProxy(boolean wait) {
		if (wait) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}

	/**
	 * Namespace, service name and version together identify the target; the proxy reaches only the
	 * service registered under exactly these three values.
	 */
	private static ServiceEndpoint makeEndpoint() {
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("ShoutContestService");
		ep.setVersion("1.0");
		return ep;
	}

	
	
	/**
	 * The lifecycle command is sent as a bare message with no arguments, so it acts on the remote
	 * service rather than on this proxy object.
	 */
	@Override
	public void start() {
		ServiceMessage.send(endpoint, "start");
	}

	
		
	@Override
	public void stop() {
		ServiceMessage.send(endpoint, "stop");
	}

	
	
	@Override
	public Integer getContextId(Map<String,String> props) {
		// The reply is cast straight to Integer; a null reply passes through as null, and a reply
		// of any other type fails here with ClassCastException.
		return (Integer)ServiceMessage.send(endpoint, "getContextId", props);
	}

	
	
	@Override
	public App getAppById(int appId) {
		return (App)ServiceMessage.send(endpoint, "getAppById", appId);
	}

	
	
	@Override
	public Set<String> getAppBundleIds(int appId) {
		// The cast to Set of String is unchecked because of erasure, so only the outer type is
		// verified here; a wrong element type would surface later, when an element is read.
		return (Set<String>)ServiceMessage.send(endpoint, "getAppBundleIds", appId);
	}

	
	
	@Override
	public Double getCashPool(int subscriberId) {
		// The Double cast lets a null reply through unchanged, so callers must allow for a null
		// balance as well as a number.
		return (Double)ServiceMessage.send(endpoint, "getCashPool", subscriberId);
	}

	
	
	@Override
	public void updateCashPool(int subscriberId,double amount,String description,Integer receiptId,String contextUuid) {
		// Arguments travel positionally: the remote method must accept subscriberId, amount,
		// description, receiptId, contextUuid in this order, and receiptId and contextUuid may be
		// null because their types are objects.
		ServiceMessage.send(endpoint, "updateCashPool", subscriberId,amount,description,receiptId,contextUuid);
	}

	
	
	@Override
	public List<CashPoolTransaction> getCashPoolTransactionsForSubscriberForTypes(int subscriberId,List<String> transactionTypes) {
		return (List<CashPoolTransaction>)ServiceMessage.send(endpoint, "getCashPoolTransactionsForSubscriberForTypes", subscriberId,transactionTypes);
	}

	
	
	@Override
	public List<Game> getGamesByStatus(Game.GAME_STATUS status,int appId) {
		return (List<Game>)ServiceMessage.send(endpoint, "getGamesByStatus", status,appId);
	}

	
	
	@Override
	public List<Game> getGamesByStatusAndEngine(String gameEngine,Game.GAME_STATUS[] statuses) {
		// The statuses array is sent as a single argument, not spread into separate arguments, so
		// the remote side receives the whole array.
		return (List<Game>)ServiceMessage.send(endpoint, "getGamesByStatusAndEngine", gameEngine,statuses);
	}

	
	
	@Override
	public void addGame(Game game) {
		ServiceMessage.send(endpoint, "addGame", game);
	}

	
	
	@Override
	public void updateGame(Game game) {
		ServiceMessage.send(endpoint, "updateGame", game);
	}

	
	
	@Override
	public void updateGameStatus(String gameId,Game.GAME_STATUS newStatus) {
		ServiceMessage.send(endpoint, "updateGameStatus", gameId,newStatus);
	}

	
	
	@Override
	public Game getGame(String gameId) {
		return (Game)ServiceMessage.send(endpoint, "getGame", gameId);
	}

	
	
	@Override
	public boolean addGamePlayer(GamePlayer gamePlayer,String nextRoundId,Round.ROUND_STATUS[] roundStatuses) {
		// The reply is unboxed from Boolean to boolean, so a null reply would throw
		// NullPointerException here instead of returning false.
		return (Boolean)ServiceMessage.send(endpoint, "addGamePlayer", gamePlayer,nextRoundId,roundStatuses);
	}

	
	
	@Override
	public List<Game> getSubscriberGamesByStatus(Game.GAME_STATUS status,int appId,int subscriberId) {
		return (List<Game>)ServiceMessage.send(endpoint, "getSubscriberGamesByStatus", status,appId,subscriberId);
	}

	
	
	@Override
	public GamePlayer getGamePlayer(String gameId,int subscriberId) {
		return (GamePlayer)ServiceMessage.send(endpoint, "getGamePlayer", gameId,subscriberId);
	}

	
	
	@Override
	public void removeGamePlayer(int subscriberId,String gameId) {
		// Shares the operation name "removeGamePlayer" with the GamePlayer overload further down;
		// the two sends differ only in their arguments, an int and a String here against one
		// GamePlayer there.
		ServiceMessage.send(endpoint, "removeGamePlayer", subscriberId,gameId);
	}

	
	
	@Override
	public List<GamePlayer> getGamePlayers(int subscriberId) {
		return (List<GamePlayer>)ServiceMessage.send(endpoint, "getGamePlayers", subscriberId);
	}

	
	
	@Override
	public List<GamePlayer> getGamePlayersForGame(String gameId) {
		return (List<GamePlayer>)ServiceMessage.send(endpoint, "getGamePlayersForGame", gameId);
	}

	
	
	@Override
	public List<Game> getGamesByStatusByGameIds(int appId,Game.GAME_STATUS status,List<String> gameIds) {
		return (List<Game>)ServiceMessage.send(endpoint, "getGamesByStatusByGameIds", appId,status,gameIds);
	}

	
	
	@Override
	public void cancelGame(String gameId) {
		ServiceMessage.send(endpoint, "cancelGame", gameId);
	}

	
	
	@Override
	public void openGame(String gameId) {
		ServiceMessage.send(endpoint, "openGame", gameId);
	}

	
	
	@Override
	public void cloneGame(String gameId,List<Date> expectedStartDatesForEachRoundBeingCloned,Map<String,String> gameNames,List<String> roundIdsToClone) {
		// All four arguments, including the list of dates and the map of names, are passed through
		// as given, with no check here that the list sizes agree.
		ServiceMessage.send(endpoint, "cloneGame", gameId,expectedStartDatesForEachRoundBeingCloned,gameNames,roundIdsToClone);
	}

	
	
	@Override
	public List<Round> getRoundsForGameForStatus(String gameId,Round.ROUND_STATUS[] statuses) {
		return (List<Round>)ServiceMessage.send(endpoint, "getRoundsForGameForStatus", gameId,statuses);
	}

	
	
	@Override
	public void addRound(Round round) {
		ServiceMessage.send(endpoint, "addRound", round);
	}

	
	
	@Override
	public void updateRound(Round round) {
		ServiceMessage.send(endpoint, "updateRound", round);
	}

	
	
	@Override
	public void updateRoundStatus(String roundId,boolean finalRound,Round.ROUND_STATUS newStatus) {
		// The boolean finalRound is boxed when passed to send, and so are the int arguments
		// elsewhere in this class.
		ServiceMessage.send(endpoint, "updateRoundStatus", roundId,finalRound,newStatus);
	}

	
	
	@Override
	public void updateRoundStatusAndPlayerCount(String roundId,Round.ROUND_STATUS newStatus,int newPlayerCount) {
		// Status and player count go out in one message, so both reach the remote side in a single
		// call rather than two separate updates.
		ServiceMessage.send(endpoint, "updateRoundStatusAndPlayerCount", roundId,newStatus,newPlayerCount);
	}

	
	
	@Override
	public void addRoundPlayer(RoundPlayer roundPlayer,Round.ROUND_TYPE roundType) {
		ServiceMessage.send(endpoint, "addRoundPlayer", roundPlayer,roundType);
	}

	
	
	@Override
	public Round getRound(String roundId) {
		return (Round)ServiceMessage.send(endpoint, "getRound", roundId);
	}

	
	
	@Override
	public RoundPlayer getRoundPlayerByDetermination(String gameId,String roundId,int subscriberId,RoundPlayer.ROUND_PLAYER_DETERMINATION determination) {
		return (RoundPlayer)ServiceMessage.send(endpoint, "getRoundPlayerByDetermination", gameId,roundId,subscriberId,determination);
	}

	
	
	@Override
	public RoundPlayer getMostRecentRoundPlayer(String gameId,int subscriberId) {
		return (RoundPlayer)ServiceMessage.send(endpoint, "getMostRecentRoundPlayer", gameId,subscriberId);
	}

	
	
	@Override
	public List<RoundPlayer> getMostRecentRoundPlayersForGame(String gameId) {
		return (List<RoundPlayer>)ServiceMessage.send(endpoint, "getMostRecentRoundPlayersForGame", gameId);
	}

	
	
	@Override
	public List<Round> getRoundsForGame(String gameId) {
		return (List<Round>)ServiceMessage.send(endpoint, "getRoundsForGame", gameId);
	}

	
	
	@Override
	public List<RoundPlayer> getRoundPlayersForGame(String gameId,int subscriberId) {
		return (List<RoundPlayer>)ServiceMessage.send(endpoint, "getRoundPlayersForGame", gameId,subscriberId);
	}

	
	
	@Override
	public List<RoundPlayer> getMostRecentRoundPlayerForEachPlayerForGame(String gameId) {
		return (List<RoundPlayer>)ServiceMessage.send(endpoint, "getMostRecentRoundPlayerForEachPlayerForGame", gameId);
	}

	
	
	@Override
	public List<Integer> getSubscriberIdsForRound(String roundId) {
		return (List<Integer>)ServiceMessage.send(endpoint, "getSubscriberIdsForRound", roundId);
	}

	
	
	@Override
	public void updateRoundPlayerDetermination(String roundPlayerId,RoundPlayer.ROUND_PLAYER_DETERMINATION determination) {
		ServiceMessage.send(endpoint, "updateRoundPlayerDetermination", roundPlayerId,determination);
	}

	
	
	@Override
	public int getMatchCountForRound(String roundId) {
		// The Integer reply is unboxed to int, so a null reply throws NullPointerException; for
		// example, zero matches must arrive as 0, not null.
		return (Integer)ServiceMessage.send(endpoint, "getMatchCountForRound", roundId);
	}

	
	
	@Override
	public Match addMatch(Match match) {
		// Returns whatever Match object the remote side replies with, not the argument passed in.
		return (Match)ServiceMessage.send(endpoint, "addMatch", match);
	}

	
	
	@Override
	public MatchPlayer addMatchPlayer(String gameId,String roundId,String matchId,String roundPlayerId,int subscriberId) {
		return (MatchPlayer)ServiceMessage.send(endpoint, "addMatchPlayer", gameId,roundId,matchId,roundPlayerId,subscriberId);
	}

	
	
	@Override
	public void enqueueMatchQueue(String gameId,String roundId,String roundPlayerId,int subscriberId) {
		ServiceMessage.send(endpoint, "enqueueMatchQueue", gameId,roundId,roundPlayerId,subscriberId);
	}

	
	
	@Override
	public List<MatchQueue> getMatchPlayersNotQueuedOlderThan(String gameId,String roundId,long ageMs) {
		// ageMs is a long in milliseconds; for example 30000 is thirty seconds, and it is
		// forwarded unchanged with gameId and roundId.
		return (List<MatchQueue>)ServiceMessage.send(endpoint, "getMatchPlayersNotQueuedOlderThan", gameId,roundId,ageMs);
	}

	
	
	@Override
	public List<Integer> getSubscriberIdsThatWereNeverMatchedForGame(String gameId) {
		return (List<Integer>)ServiceMessage.send(endpoint, "getSubscriberIdsThatWereNeverMatchedForGame", gameId);
	}

	
	
	@Override
	public void removeSubscribersThatWereNeverMatchedForGame(String gameId) {
		ServiceMessage.send(endpoint, "removeSubscribersThatWereNeverMatchedForGame", gameId);
	}

	
	
	@Override
	public MatchQueue cancelMatchQueue(String gameId,String roundId,int subscriberId) {
		return (MatchQueue)ServiceMessage.send(endpoint, "cancelMatchQueue", gameId,roundId,subscriberId);
	}

	
	
	@Override
	public MatchQueue getPlayerAvailableMatchQueue(String gameId,String roundId,int subscriberId) {
		return (MatchQueue)ServiceMessage.send(endpoint, "getPlayerAvailableMatchQueue", gameId,roundId,subscriberId);
	}

	
	
	@Override
	public List<List<MatchQueue>> getMatchQueues(String gameId,String roundId,int matchPlayerCount,IShoutContestService.MATCH_QUEUE_ALGORITHM algorithm) {
		// Only the outer List type is checked by this cast; the nested lists and their MatchQueue
		// elements are unchecked because of erasure and are verified only when read.
		return (List<List<MatchQueue>>)ServiceMessage.send(endpoint, "getMatchQueues", gameId,roundId,matchPlayerCount,algorithm);
	}

	
	
	@Override
	public List<MatchQueue> getOpenMatchQueues(String gameId,String roundId,int matchPlayerCount) {
		return (List<MatchQueue>)ServiceMessage.send(endpoint, "getOpenMatchQueues", gameId,roundId,matchPlayerCount);
	}

	
	
	@Override
	public List<Match> getMatchesByEngineAndStatus(String gameEngine,Match.MATCH_STATUS[] statuses) {
		return (List<Match>)ServiceMessage.send(endpoint, "getMatchesByEngineAndStatus", gameEngine,statuses);
	}

	
	
	@Override
	public List<Match> getMatchesByEngineAndStatusAndGame(String gameEngine,String gameId,Match.MATCH_STATUS[] statuses) {
		return (List<Match>)ServiceMessage.send(endpoint, "getMatchesByEngineAndStatusAndGame", gameEngine,gameId,statuses);
	}

	
	
	@Override
	public void removeGamePlayer(GamePlayer existingGamePlayerRecord) {
		// Same operation name as the earlier removeGamePlayer(int, String); here the whole
		// GamePlayer record is the single argument.
		ServiceMessage.send(endpoint, "removeGamePlayer", existingGamePlayerRecord);
	}

	
	
	@Override
	public Round getRoundForGameAndSequence(String gameId,int sequence) {
		return (Round)ServiceMessage.send(endpoint, "getRoundForGameAndSequence", gameId,sequence);
	}

	
	
	@Override
	public RoundPlayer getRoundPlayer(String roundPlayerId) {
		return (RoundPlayer)ServiceMessage.send(endpoint, "getRoundPlayer", roundPlayerId);
	}

	
	
	@Override
	public void updateGamePlayer(GamePlayer gamePlayer) {
		ServiceMessage.send(endpoint, "updateGamePlayer", gamePlayer);
	}

	
	
	@Override
	public void updateRoundPlayer(RoundPlayer roundPlayer) {
		ServiceMessage.send(endpoint, "updateRoundPlayer", roundPlayer);
	}

	
	
	@Override
	public void updateMatchPlayer(MatchPlayer matchPlayer) {
		ServiceMessage.send(endpoint, "updateMatchPlayer", matchPlayer);
	}

	
	
	@Override
	public List<MatchPlayer> getMatchPlayersForMatch(String matchId) {
		return (List<MatchPlayer>)ServiceMessage.send(endpoint, "getMatchPlayersForMatch", matchId);
	}

	
	
	@Override
	public void updateMatch(Match match) {
		ServiceMessage.send(endpoint, "updateMatch", match);
	}

	
	
	@Override
	public List<Match> getMatchesByRoundAndStatus(String roundId,Match.MATCH_STATUS[] statuses) {
		return (List<Match>)ServiceMessage.send(endpoint, "getMatchesByRoundAndStatus", roundId,statuses);
	}

	
	
	@Override
	public void publishWebDataStoreDocs(String gameEngineName,String documentName,Game.GAME_STATUS[] statuses) {
		// The game engine name, document name and status array are all forwarded in one message,
		// and nothing comes back to the caller.
		ServiceMessage.send(endpoint, "publishWebDataStoreDocs", gameEngineName,documentName,statuses);
	}

	
	
	@Override
	public void publishGameToWds(String gameId) {
		ServiceMessage.send(endpoint, "publishGameToWds", gameId);
	}

	
	
	@Override
	public CollectorMessageResult createMessage(String requestPath,Map<String,String> requestHeaders,Map<String,String> requestParameters) throws BadRequestException {
		// The proxy adds no checks of its own; BadRequestException is declared so that a failure
		// raised through ServiceMessage.send can reach the caller, and any successful reply is
		// cast to CollectorMessageResult.
		return (CollectorMessageResult)ServiceMessage.send(endpoint, "createMessage", requestPath,requestHeaders,requestParameters);
	}

	
	
	@Override
	public String getHandlerMessageType() {
		// Sent with no arguments, so every answer comes from the remote side; the proxy keeps no
		// local value.
		return (String)ServiceMessage.send(endpoint, "getHandlerMessageType");
	}

	
	
	@Override
	public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints() {
		// Array casts are checked at run time, so a reply that is not exactly a CollectorEndpoint
		// array fails right here with ClassCastException.
		return (IWebCollectorService.CollectorEndpoint[])ServiceMessage.send(endpoint, "getCollectorEndpoints");
	}

	
	
	@Override
	public void handleMessages(List<CollectorMessage> messages,IWebCollectorMessageBuffer messageBuffer) throws BadRequestException {
		// The message buffer object itself goes out as an argument together with the message list,
		// and nothing is returned to the caller.
		ServiceMessage.send(endpoint, "handleMessages", messages,messageBuffer);
	}

	
	
	@Override
	public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException {
		// The HttpRequest is forwarded unchanged as the only argument, and the reply is cast to
		// HttpResponse.
		return (SyncRequest.HttpResponse)ServiceMessage.send(endpoint, "handleSyncRequest", request);
	}

	
	
	@Override
	public String aesEncrypt(String key,String initVector,String plainTextMessage) {
		// Key, initialization vector and plain text are all sent as message arguments; the result
		// is computed remotely and returned as the String reply.
		return (String)ServiceMessage.send(endpoint, "aesEncrypt", key,initVector,plainTextMessage);
	}

	/**
	 * Returns the shared static endpoint itself with no message sent; because ServiceEndpoint has
	 * setters, changing the returned object changes the target of every proxy instance.
	 */
	@Override
	public ServiceEndpoint getEndpoint() {
		return endpoint;
	}
}
