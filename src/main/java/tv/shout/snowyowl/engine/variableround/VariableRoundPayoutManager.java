/*
 * Computes and pays out prize amounts for variable-round games. The pot is either entry revenue
 * less a house take or the purse of the last round, and calculatePayoutPercentages splits 100%
 * into descending shares for the top fraction of players. generatePayoutTable only reports the
 * projected amount per rank. assignPayouts applies those shares to ranked players, updating
 * RoundPlayer, GamePlayer and the cash pool through the contest service, then pushing a
 * notification to each paid player. Both pot helpers reorder the rounds list passed in.
 */
package tv.shout.snowyowl.engine.variableround;

import com.elralix.gameplay.domain.Tuple;
import com.elralix.push.service.IPushService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;

import tv.shout.sc.domain.Game;
import tv.shout.sc.domain.GamePlayer;
import tv.shout.sc.domain.Round;
import tv.shout.sc.domain.RoundPlayer;
import tv.shout.sc.service.IShoutContestService;
import tv.shout.snowyowl.collector.PushSender;
import tv.shout.snowyowl.dao.IDaoMapper;
import tv.shout.snowyowl.engine.PayoutManager;

public class VariableRoundPayoutManager implements PayoutManager, PushSender {
	private static Logger _logger = Logger.getLogger(VariableRoundPayoutManager.class);
	
	/**
	 * These three injected beans are used only to hand on to sendGamePush when a payout
	 * notification goes out.
	 */
	@Autowired private PlatformTransactionManager _transactionManager;
	@Autowired private IDaoMapper _dao;
	@Autowired private IPushService _pushService;

	@Override
	public Game.ENGINE_TYPE getType() {
		return Game.ENGINE_TYPE.VARIABLE_ROUND;
	}
	
	/**
	 * Builds the projected table without touching storage: playerPot holds the pot and payouts
	 * holds one PayoutTuple per awarded rank, keyed from 1. Amounts here are not floored to cents
	 * as in assignPayouts, e.g. a pot of 90 at 64% gives 57.6.
	 */
	@Override
	public Map<String,Object>generatePayoutTable(Game game, List<Round> rounds, int numPlayers) {
		_logger.info(">>> generating payout table. #players: " + numPlayers);
		List<Float> playerPercentages = calculatePayoutPercentages(numPlayers, game.getPayoutPercentageOfUsersToAward());
		float playerPot = getPlayerPot(game, rounds, numPlayers);
		
		Map<String, Object> map = new HashMap<>();
		List<PayoutTuple> payouts = new ArrayList<>(playerPercentages.size());
		map.put("playerPot", playerPot);
		map.put("payouts", payouts);
		for (int i = 0; i < playerPercentages.size(); i++) {
			float payoutPercentage = playerPercentages.get(i) / 100;
			float playerPayoutAmount = playerPot * payoutPercentage;
			
			PayoutTuple payout = new PayoutTuple();
			payout.setKey(i+1);
			payout.setVal(playerPayoutAmount);
			payouts.add(payout);
		}
		
		_logger.info(MessageFormat.format(">>> playerPot: {0}, payouts: {1}", playerPot, payouts));
		
		return map;
	}
	
	/**
	 * The i-th player after sorting gets the i-th share. Requires players to have at least as many
	 * entries as there are shares, which holds when the award percentage is at most 100, and
	 * gamePlayersMap to hold every paid non-bot subscriber. A bot in a paid slot is skipped, and
	 * its share is not passed to anyone else.
	 */
	void assignPayouts(Game game, List<Round> rounds, Map<Integer, GamePlayer> gamePlayersMap, List<RoundPlayer> players, IShoutContestService shoutContestService, List<Integer> botIdsForGame) {
		Set<Integer> botLookup = new HashSet<>(botIdsForGame);
		for (int botSubId : botIdsForGame) {
			botLookup.add(botSubId);
		}
		
		// sort order is rank (descending)
		int numPlayers = players.size();
		_logger.info(">>> assigning payouts. #players: "+ numPlayers);
		List<Float> playerPercentages = calculatePayoutPercentages(numPlayers, game.getPayoutPercentageOfUsersToAward());
		float playerPot = getPlayerPot(game, rounds, numPlayers);
		
		_logger.info(MessageFormat.format(">>> asignPayouts. playerPot: {0}, percentages: {1}", playerPot, playerPercentages));
		
		// sort players by rank (descending, missing ranks last)
		players = players.stream().sorted(Comparator.comparing(RoundPlayer::getRank, Comparator.nullsLast(Comparator.reverseOrder()))).collect(Collectors.toList());
		_logger.info(MessageFormat.format(">>> players (sorted by rank): {0}", players));

		for (int i = 0; i < playerPercentages.size(); i++) {	// for each possible payout...
			RoundPlayer roundPlayer = players.get(i);			// get corresponding player
			
			_logger.info(">>> examining player: " + roundPlayer.getSubscriberId());
			if (botLookup.contains(roundPlayer.getSubscriberId())) {
				_logger.info(">>> player is a bot; skipping");
				continue;
			}
			
			float payoutPercentage = playerPercentages.get(i) / 100;
			double playerPayoutAmount = playerPot * payoutPercentage;
			// Truncates to whole cents rather than rounding, e.g. 12.349 becomes 1234.9, floors to
			// 1234, and ends as 12.34.
			playerPayoutAmount = Math.floor(playerPayoutAmount * 100) / 100;
			_logger.info(MessageFormat.format("rank: {0}, payout%: {1}, amount: {2}", i+1, payoutPercentage, playerPayoutAmount));

			// update RoundPlayer with payout
			roundPlayer.setAmountPaid(playerPayoutAmount);
			shoutContestService.updateRoundPlayer(roundPlayer);
			
			// update GamePlayer with award
			GamePlayer gamePlayer = gamePlayersMap.get(roundPlayer.getSubscriberId());
			gamePlayer.setPayoutAwardedAmount(playerPayoutAmount);
			gamePlayer.setDetermination(GamePlayer.GAME_PLAYER_DETERMINATION.AWARDED);
			if (roundPlayer.getSubscriberId() == 8) {
				_logger.info(MessageFormat.format("{0}, {1}: {2}", ">>> SUB8", "GamePlayerDetermination", "AWARDED"));
			}
			shoutContestService.updateGamePlayer(gamePlayer);
			
			// update CashPool
			shoutContestService.updateCashPool(roundPlayer.getSubscriberId(), playerPayoutAmount, "PAYOUT", null, game.getId());
			
			// send push notification
			Map<String, Object> extras = new HashMap<>();
			extras.put("amount", playerPayoutAmount);
			sendGamePush(_transactionManager, _dao, _pushService, _logger, roundPlayer.getSubscriberId(), game, "apsCategory", "apsMessage", "SM_PAYOUT_NOTIFICATION", extras);
		}
	}
	
	/**
	 * DYNAMIC pays out revenue less the house take, e.g. 50 players at a first-round cost of 2.0
	 * give 100, and a 10% take leaves 90. Any other method uses the purse of the highest-sequence
	 * round. With no rounds the pot is 0 either way.
	 */
	@Override
	public float getPlayerPot(Game game, List<Round> rounds, int numPlayers) {
		float playerPot;
		
		switch (game.getPayoutCalculationMethod()) {
		case DYNAMIC:
			float gameRevenue = numPlayers * getCostToJoin(rounds);
			playerPot = gameRevenue - (game.getPayoutHouseTakePercentage() / 100f * gameRevenue);
			break;

		default:
			playerPot = getPurse(rounds);		// "purse"
		}
		
		return playerPot;
	}
	
	/**
	 * Sorts the caller's list in place by ascending roundSequence so the final round is last; a
	 * null purse counts as 0.
	 */
	private float getPurse(List<Round> rounds) {
		if (rounds == null || rounds.size() == 0) {
			return 0;
		}
		
		Collections.sort(rounds, new Comparator<Round>() {
			@Override
			public int compare(Round lhs, Round rhs) {
				return lhs.getRoundSequence() < rhs.getRoundSequence() ? -1 : 1;
			}
		});
		
		// by default we assume that we are using the purse of the *last* round
		Round round = rounds.get(rounds.size()-1);
		Double dpurse = round.getRoundPurse();
		double purse = (dpurse == null) ? 0d : dpurse.doubleValue();
		return (float) purse;
	}
	
	// This method is used if the game is set to calculate a payout based on the cost-to-play.
	// It returns the cost from the first round.
	private float getCostToJoin(List<Round> rounds) {
		if (rounds == null || rounds.size() == 0) {
			return 0;
		}
		
		Collections.sort(rounds, new Comparator<Round>() {
			@Override
			public int compare(Round lhs, Round rhs) {
				return lhs.getRoundSequence() < rhs.getRoundSequence() ? -1 : 1;
			}
		});
		
		Round round = rounds.get(0);
		Double dCostToJoin = round.getCostPerPlayer();
		double costToJoin = (dCostToJoin == null) ? 0d : dCostToJoin.doubleValue();
		return (float) costToJoin;
	}
	
	/**
	 * Repeatedly splits every share p into p*(1-f) and p*f, where f is the award fraction,
	 * doubling the list until it has at least as many shares as players to award, then keeps the
	 * largest. Example: 15 players at 20% award 3; [100] becomes [80,20], then [64,16,16,4], which
	 * is sorted and trimmed to [64,16,16].
	 */
	private List<Float> calculatePayoutPercentages(int numPlayers, float percentOfPlayersToAward) {
		List<Float> playerPercentages = new ArrayList<>(1);
		playerPercentages.add(100f);
		// The count is truncated, so 9 players at 20% gives 1.8 and awards 1. A count of 0 leaves
		// the single 100% share, which the trim below removes, so an empty list is returned.
		int playerAwardCount = (int)(numPlayers * (percentOfPlayersToAward / 100));
		
		while (playerPercentages.size() < playerAwardCount) {
			List<Float> newPlayerPercentages = new ArrayList<>();
			
			for (int i = playerPercentages.size()-1; i >= 0; i--) {
				float percentage = playerPercentages.get(i);
				
				float newPercentage = percentage * (percentOfPlayersToAward / 100);
				newPlayerPercentages.add(0, newPercentage);
				newPlayerPercentages.add(0, percentage - newPercentage);
			}
			
			playerPercentages = newPlayerPercentages;
		}
		
		Collections.sort(playerPercentages, new Comparator<Float>() {
			@Override
			public int compare(Float lhs, Float rhs) {
				return rhs.compareTo(lhs);
			}
		});
		
		if (playerPercentages.size() > playerAwardCount) {
			List<Float> trimmedPercentages = new ArrayList<>(playerAwardCount);
			for (int i = 0; i < playerAwardCount; i++) {
				trimmedPercentages.add(playerPercentages.get(i));
			}
			
			playerPercentages = trimmedPercentages;
		}
		
		return playerPercentages;
	}
	
	/**
	 * Formats the rank as a whole number and the payout as currency in the default locale whenever
	 * payout lists are logged.
	 */
	private static class PayoutTuple extends Tuple<Number> {
		@Override
		public String toString() {
			return MessageFormat.format("Rank: {0,number,#}, Payout: {1,number,currency}", getKey(), getVal());
		}
	}
}
