/*
 * Stands in for IShoutContestService on the caller's side. Every interface method turns into one
 * ServiceMessage.sendFast call that carries the method's operation name and arguments to a single
 * shared ServiceEndpoint, then casts the reply to the declared return type. Instances hold no
 * state of their own; the only shared value is the static endpoint, built once when the class is
 * initialised. A constructor may first call ServiceMessage.waitForServiceRegistration for that
 * endpoint, and the boolean constructor lets a caller skip that call. The web collector methods,
 * such as createMessage and handleSyncRequest, go through the same send-and-cast path, and
 * getEndpoint supplies the IMrSoaProxy contract.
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
 * Client Proxy class for ShoutContestService (IShoutContestService)
 */
@SuppressWarnings("unchecked")
public class ShoutContestServiceFastClientProxy implements IMrSoaProxy, IShoutContestService {
    /**
     * Built once during class initialisation and shared by every instance. All calls in this class
     * are addressed to it, and getEndpoint hands out this same object.
     */
    public final static ServiceEndpoint endpoint = makeEndpoint();

    /**
     * Calls waitForServiceRegistration with the endpoint inside the constructor, so it has run
     * before any call is made through this instance.
     */
    public ShoutContestServiceFastClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Passing true behaves like the no-argument constructor. Passing false returns at once without
     * that call, so a send can be made before the registration wait has ever run.
     */
    public ShoutContestServiceFastClientProxy(boolean wait) {
        if (wait) {
            ServiceMessage.waitForServiceRegistration(endpoint);
        }
    }

    /**
     * The namespace, service name and version together identify the target. Changing any of these
     * three strings changes where every method in this class sends its message.
     */
    private static ServiceEndpoint makeEndpoint() {
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("elralix-service");
        ep.setServiceName("ShoutContestService");
        ep.setVersion("1.0");
        return ep;
    }

    /**
     * start and stop send only the operation name, with no arguments, and they ignore whatever
     * sendFast returns.
     */
    public void start() {
        ServiceMessage.sendFast(endpoint, "start");
    }

    public void stop() {
        ServiceMessage.sendFast(endpoint, "stop");
    }

    /**
     * Each returning method casts the reply to its declared type, and a reply of another type
     * throws ClassCastException at the caller. A null reply passes through these reference casts
     * and reaches the caller as null.
     */
    public Integer getContextId(Map<String, String> props) {
        return (Integer) ServiceMessage.sendFast(endpoint, "getContextId", props);
    }

    public App getAppById(int appId) {
        return (App) ServiceMessage.sendFast(endpoint, "getAppById", appId);
    }

    public Set<String> getAppBundleIds(int appId) {
        return (Set<String>) ServiceMessage.sendFast(endpoint, "getAppBundleIds", appId);
    }

    public Double getCashPool(int subscriberId) {
        return (Double) ServiceMessage.sendFast(endpoint, "getCashPool", subscriberId);
    }

    /**
     * Arguments are sent in parameter order: subscriberId, amount, description, receiptId,
     * contextUuid. The int and double are boxed on the way in, and receiptId may already be null.
     */
    public void updateCashPool(int subscriberId, double amount, String description, Integer receiptId, String contextUuid) {
        ServiceMessage.sendFast(endpoint, "updateCashPool", subscriberId, amount, description, receiptId, contextUuid);
    }

    public List<CashPoolTransaction> getCashPoolTransactionsForSubscriberForTypes(int subscriberId, List<String> transactionTypes) {
        return (List<CashPoolTransaction>) ServiceMessage.sendFast(endpoint, "getCashPoolTransactionsForSubscriberForTypes", subscriberId, transactionTypes);
    }

    public List<Game> getGamesByStatus(Game.GAME_STATUS status, int appId) {
        return (List<Game>) ServiceMessage.sendFast(endpoint, "getGamesByStatus", status, appId);
    }

    /**
     * Some finders take a single status and others take an array of statuses. The array is sent as
     * one argument after gameEngine.
     */
    public List<Game> getGamesByStatusAndEngine(String gameEngine, Game.GAME_STATUS[] statuses) {
        return (List<Game>) ServiceMessage.sendFast(endpoint, "getGamesByStatusAndEngine", gameEngine, statuses);
    }

    public void addGame(Game game) {
        ServiceMessage.sendFast(endpoint, "addGame", game);
    }

    public void updateGame(Game game) {
        ServiceMessage.sendFast(endpoint, "updateGame", game);
    }

    public void updateGameStatus(String gameId, Game.GAME_STATUS newStatus) {
        ServiceMessage.sendFast(endpoint, "updateGameStatus", gameId, newStatus);
    }

    public Game getGame(String gameId) {
        return (Game) ServiceMessage.sendFast(endpoint, "getGame", gameId);
    }

    /**
     * The primitive boolean is unboxed from the Boolean reply, so the reply must be non-null. A
     * null reply throws NullPointerException here rather than giving false.
     */
    public boolean addGamePlayer(GamePlayer gamePlayer, String nextRoundId, Round.ROUND_STATUS[] roundStatuses) {
        return (Boolean) ServiceMessage.sendFast(endpoint, "addGamePlayer", gamePlayer, nextRoundId, roundStatuses);
    }

    public List<Game> getSubscriberGamesByStatus(Game.GAME_STATUS status, int appId, int subscriberId) {
        return (List<Game>) ServiceMessage.sendFast(endpoint, "getSubscriberGamesByStatus", status, appId, subscriberId);
    }

    public GamePlayer getGamePlayer(String gameId, int subscriberId) {
        return (GamePlayer) ServiceMessage.sendFast(endpoint, "getGamePlayer", gameId, subscriberId);
    }

    /**
     * Sends subscriberId before gameId, the reverse of getGamePlayer. Each message's argument
     * order follows its own method's parameters, not a common layout, so it has to match what the
     * receiving side expects for that operation.
     */
    public void removeGamePlayer(int subscriberId, String gameId) {
        ServiceMessage.sendFast(endpoint, "removeGamePlayer", subscriberId, gameId);
    }

    public List<GamePlayer> getGamePlayers(int subscriberId) {
        return (List<GamePlayer>) ServiceMessage.sendFast(endpoint, "getGamePlayers", subscriberId);
    }

    public List<GamePlayer> getGamePlayersForGame(String gameId) {
        return (List<GamePlayer>) ServiceMessage.sendFast(endpoint, "getGamePlayersForGame", gameId);
    }

    public List<Game> getGamesByStatusByGameIds(int appId, Game.GAME_STATUS status, List<String> gameIds) {
        return (List<Game>) ServiceMessage.sendFast(endpoint, "getGamesByStatusByGameIds", appId, status, gameIds);
    }

    public void cancelGame(String gameId) {
        ServiceMessage.sendFast(endpoint, "cancelGame", gameId);
    }

    public void openGame(String gameId) {
        ServiceMessage.sendFast(endpoint, "openGame", gameId);
    }

    /**
     * The date list, the name map and the round id list each travel as a single argument. Nothing
     * here checks that the number of dates matches the number of round ids.
     */
    public void cloneGame(String gameId, List<Date> expectedStartDatesForEachRoundBeingCloned, Map<String, String> gameNames, List<String> roundIdsToClone) {
        ServiceMessage.sendFast(endpoint, "cloneGame", gameId, expectedStartDatesForEachRoundBeingCloned, gameNames, roundIdsToClone);
    }

    public List<Round> getRoundsForGameForStatus(String gameId, Round.ROUND_STATUS[] statuses) {
        return (List<Round>) ServiceMessage.sendFast(endpoint, "getRoundsForGameForStatus", gameId, statuses);
    }

    public void addRound(Round round) {
        ServiceMessage.sendFast(endpoint, "addRound", round);
    }

    public void updateRound(Round round) {
        ServiceMessage.sendFast(endpoint, "updateRound", round);
    }

    /**
     * finalRound is sent between roundId and the new status, while updateRoundStatusAndPlayerCount
     * sends the status second. Keep each order in step with the receiving side.
     */
    public void updateRoundStatus(String roundId, boolean finalRound, Round.ROUND_STATUS newStatus) {
        ServiceMessage.sendFast(endpoint, "updateRoundStatus", roundId, finalRound, newStatus);
    }

    public void updateRoundStatusAndPlayerCount(String roundId, Round.ROUND_STATUS newStatus, int newPlayerCount) {
        ServiceMessage.sendFast(endpoint, "updateRoundStatusAndPlayerCount", roundId, newStatus, newPlayerCount);
    }

    public void addRoundPlayer(RoundPlayer roundPlayer, Round.ROUND_TYPE roundType) {
        ServiceMessage.sendFast(endpoint, "addRoundPlayer", roundPlayer, roundType);
    }

    public Round getRound(String roundId) {
        return (Round) ServiceMessage.sendFast(endpoint, "getRound", roundId);
    }

    public RoundPlayer getRoundPlayerByDetermination(String gameId, String roundId, int subscriberId, RoundPlayer.ROUND_PLAYER_DETERMINATION determination) {
        return (RoundPlayer) ServiceMessage.sendFast(endpoint, "getRoundPlayerByDetermination", gameId, roundId, subscriberId, determination);
    }

    public RoundPlayer getMostRecentRoundPlayer(String gameId, int subscriberId) {
        return (RoundPlayer) ServiceMessage.sendFast(endpoint, "getMostRecentRoundPlayer", gameId, subscriberId);
    }

    public List<RoundPlayer> getMostRecentRoundPlayersForGame(String gameId) {
        return (List<RoundPlayer>) ServiceMessage.sendFast(endpoint, "getMostRecentRoundPlayersForGame", gameId);
    }

    public List<Round> getRoundsForGame(String gameId) {
        return (List<Round>) ServiceMessage.sendFast(endpoint, "getRoundsForGame", gameId);
    }

    public List<RoundPlayer> getRoundPlayersForGame(String gameId, int subscriberId) {
        return (List<RoundPlayer>) ServiceMessage.sendFast(endpoint, "getRoundPlayersForGame", gameId, subscriberId);
    }

    public List<RoundPlayer> getMostRecentRoundPlayerForEachPlayerForGame(String gameId) {
        return (List<RoundPlayer>) ServiceMessage.sendFast(endpoint, "getMostRecentRoundPlayerForEachPlayerForGame", gameId);
    }

    public List<Integer> getSubscriberIdsForRound(String roundId) {
        return (List<Integer>) ServiceMessage.sendFast(endpoint, "getSubscriberIdsForRound", roundId);
    }

    public void updateRoundPlayerDetermination(String roundPlayerId, RoundPlayer.ROUND_PLAYER_DETERMINATION determination) {
        ServiceMessage.sendFast(endpoint, "updateRoundPlayerDetermination", roundPlayerId, determination);
    }

    /**
     * As with addGamePlayer, the int result is unboxed from an Integer reply. A null reply throws
     * NullPointerException instead of returning zero.
     */
    public int getMatchCountForRound(String roundId) {
        return (Integer) ServiceMessage.sendFast(endpoint, "getMatchCountForRound", roundId);
    }

    /**
     * Returns the Match taken from the reply, not the argument that was passed in.
     */
    public Match addMatch(Match match) {
        return (Match) ServiceMessage.sendFast(endpoint, "addMatch", match);
    }

    public MatchPlayer addMatchPlayer(String gameId, String roundId, String matchId, String roundPlayerId, int subscriberId) {
        return (MatchPlayer) ServiceMessage.sendFast(endpoint, "addMatchPlayer", gameId, roundId, matchId, roundPlayerId, subscriberId);
    }

    public void enqueueMatchQueue(String gameId, String roundId, String roundPlayerId, int subscriberId) {
        ServiceMessage.sendFast(endpoint, "enqueueMatchQueue", gameId, roundId, roundPlayerId, subscriberId);
    }

    /**
     * ageMs is passed through unchanged as a long, and no unit conversion happens on this side.
     */
    public List<MatchQueue> getMatchPlayersNotQueuedOlderThan(String gameId, String roundId, long ageMs) {
        return (List<MatchQueue>) ServiceMessage.sendFast(endpoint, "getMatchPlayersNotQueuedOlderThan", gameId, roundId, ageMs);
    }

    public List<Integer> getSubscriberIdsThatWereNeverMatchedForGame(String gameId) {
        return (List<Integer>) ServiceMessage.sendFast(endpoint, "getSubscriberIdsThatWereNeverMatchedForGame", gameId);
    }

    public void removeSubscribersThatWereNeverMatchedForGame(String gameId) {
        ServiceMessage.sendFast(endpoint, "removeSubscribersThatWereNeverMatchedForGame", gameId);
    }

    public MatchQueue cancelMatchQueue(String gameId, String roundId, int subscriberId) {
        return (MatchQueue) ServiceMessage.sendFast(endpoint, "cancelMatchQueue", gameId, roundId, subscriberId);
    }

    public MatchQueue getPlayerAvailableMatchQueue(String gameId, String roundId, int subscriberId) {
        return (MatchQueue) ServiceMessage.sendFast(endpoint, "getPlayerAvailableMatchQueue", gameId, roundId, subscriberId);
    }

    /**
     * The reply is cast to a list of lists. Because of erasure the unchecked cast does not check
     * element types, so a mismatched element only fails later, when a caller reads it as a
     * MatchQueue.
     */
    public List<List<MatchQueue>> getMatchQueues(String gameId, String roundId, int matchPlayerCount, MATCH_QUEUE_ALGORITHM algorithm) {
        return (List<List<MatchQueue>>) ServiceMessage.sendFast(endpoint, "getMatchQueues", gameId, roundId, matchPlayerCount, algorithm);
    }

    public List<MatchQueue> getOpenMatchQueues(String gameId, String roundId, int matchPlayerCount) {
        return (List<MatchQueue>) ServiceMessage.sendFast(endpoint, "getOpenMatchQueues", gameId, roundId, matchPlayerCount);
    }

    public List<Match> getMatchesByEngineAndStatus(String gameEngine, Match.MATCH_STATUS[] statuses) {
        return (List<Match>) ServiceMessage.sendFast(endpoint, "getMatchesByEngineAndStatus", gameEngine, statuses);
    }

    public List<Match> getMatchesByEngineAndStatusAndGame(String gameEngine, String gameId, Match.MATCH_STATUS[] statuses) {
        return (List<Match>) ServiceMessage.sendFast(endpoint, "getMatchesByEngineAndStatusAndGame", gameEngine, gameId, statuses);
    }

    /**
     * Uses the same operation name, removeGamePlayer, as the (int, String) overload. The two
     * messages differ only in their arguments: one GamePlayer here, against a subscriber id and a
     * game id there.
     */
    public void removeGamePlayer(GamePlayer existingGamePlayerRecord) {
        ServiceMessage.sendFast(endpoint, "removeGamePlayer", existingGamePlayerRecord);
    }

    public Round getRoundForGameAndSequence(String gameId, int sequence) {
        return (Round) ServiceMessage.sendFast(endpoint, "getRoundForGameAndSequence", gameId, sequence);
    }

    public RoundPlayer getRoundPlayer(String roundPlayerId) {
        return (RoundPlayer) ServiceMessage.sendFast(endpoint, "getRoundPlayer", roundPlayerId);
    }

    public void updateGamePlayer(GamePlayer gamePlayer) {
        ServiceMessage.sendFast(endpoint, "updateGamePlayer", gamePlayer);
    }

    public void updateRoundPlayer(RoundPlayer roundPlayer) {
        ServiceMessage.sendFast(endpoint, "updateRoundPlayer", roundPlayer);
    }

    public void updateMatchPlayer(MatchPlayer matchPlayer) {
        ServiceMessage.sendFast(endpoint, "updateMatchPlayer", matchPlayer);
    }

    public List<MatchPlayer> getMatchPlayersForMatch(String matchId) {
        return (List<MatchPlayer>) ServiceMessage.sendFast(endpoint, "getMatchPlayersForMatch", matchId);
    }

    public void updateMatch(Match match) {
        ServiceMessage.sendFast(endpoint, "updateMatch", match);
    }

    public List<Match> getMatchesByRoundAndStatus(String roundId, Match.MATCH_STATUS[] statuses) {
        return (List<Match>) ServiceMessage.sendFast(endpoint, "getMatchesByRoundAndStatus", roundId, statuses);
    }

    /**
     * Sends the two names and then the status array as the third argument. Nothing is returned to
     * the caller.
     */
    public void publishWebDataStoreDocs(String gameEngineName, String documentName, Game.GAME_STATUS[] statuses) {
        ServiceMessage.sendFast(endpoint, "publishWebDataStoreDocs", gameEngineName, documentName, statuses);
    }

    public void publishGameToWds(String gameId) {
        ServiceMessage.sendFast(endpoint, "publishGameToWds", gameId);
    }

    /**
     * BadRequestException is declared to match the interface. The body is the same single
     * send-and-cast as the other methods, with the three arguments in parameter order.
     */
    public CollectorMessageResult createMessage(String requestPath, Map<String, String> requestHeaders, Map<String, String> requestParameters) throws BadRequestException {
        return (CollectorMessageResult) ServiceMessage.sendFast(endpoint, "createMessage", requestPath, requestHeaders, requestParameters);
    }

    /**
     * getHandlerMessageType and getCollectorEndpoints send only the operation name. The array
     * reply in getCollectorEndpoints is cast directly to CollectorEndpoint[].
     */
    public String getHandlerMessageType() {
        return (String) ServiceMessage.sendFast(endpoint, "getHandlerMessageType");
    }

    public IWebCollectorService.CollectorEndpoint[] getCollectorEndpoints() {
        return (IWebCollectorService.CollectorEndpoint[]) ServiceMessage.sendFast(endpoint, "getCollectorEndpoints");
    }

    /**
     * The message buffer object is passed as an ordinary argument after the message list. Nothing
     * is returned, so any outcome has to come back through other means than this method's result.
     */
    public void handleMessages(List<CollectorMessage> messages, IWebCollectorMessageBuffer messageBuffer) throws BadRequestException {
        ServiceMessage.sendFast(endpoint, "handleMessages", messages, messageBuffer);
    }

    /**
     * The request object is sent whole, and the reply is cast to SyncRequest.HttpResponse.
     */
    public SyncRequest.HttpResponse handleSyncRequest(SyncRequest.HttpRequest request) throws BadRequestException {
        return (SyncRequest.HttpResponse) ServiceMessage.sendFast(endpoint, "handleSyncRequest", request);
    }

    /**
     * Sends key, initVector and plainTextMessage in that order and returns the reply as a String.
     * This class performs no encryption itself.
     */
    public String aesEncrypt(String key, String initVector, String plainTextMessage) {
        return (String) ServiceMessage.sendFast(endpoint, "aesEncrypt", key, initVector, plainTextMessage);
    }

    /**
     * Returns the static endpoint, so every instance reports the same object that all of its sends
     * are addressed to.
     */
    @Override
    public ServiceEndpoint getEndpoint() {
        return endpoint;
    }
}
