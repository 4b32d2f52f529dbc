/*
 * Checks the payout table shares and pot from round purses, the dynamic pot from player count and
 * first-round cost, and assignPayouts, whose service calls are caught by dynamic proxies that
 * record their arguments in order; the push service is set into the manager's private field by
 * reflection.
 */
package tv.shout.snowyowl.engine.variableround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elralix.gameplay.domain.Tuple;
import com.elralix.push.service.IPushService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import tv.shout.sc.domain.Game;
import tv.shout.sc.domain.GamePlayer;
import tv.shout.sc.domain.Round;
import tv.shout.sc.domain.RoundPlayer;
import tv.shout.sc.service.IShoutContestService;

/**
 * Tests the variable-round payout table, player pot and payout assignment.
 */
public class VariableRoundPayoutManagerTest
{
	private final VariableRoundPayoutManager manager = new VariableRoundPayoutManager();

	/**
	 * Game with id game-1; percentToAward is the share of players paid and houseTake the
	 * percentage kept from a dynamic pot.
	 */
	private static Game game(Game.PAYOUT_CALCULATION_METHOD method, float percentToAward, float houseTake)
	{
		Game game = new Game();
		game.setId("game-1");
		game.setPayoutCalculationMethod(method);
		game.setPayoutPercentageOfUsersToAward(percentToAward);
		game.setPayoutHouseTakePercentage(houseTake);
		return game;
	}

	private static Round round(int sequence, Double purse, Double cost)
	{
		Round round = new Round();
		round.setRoundSequence(sequence);
		round.setRoundPurse(purse);
		round.setCostPerPlayer(cost);
		return round;
	}

	/** The last round's purse is the pot; rounds arrive out of order. */
	private static List<Round> purses(double lastPurse)
	{
		// Round 2 comes first and round 1 carries a purse of 50, so a pot of 50 would show that
		// the wrong round was used.
		return new ArrayList<>(Arrays.asList(round(2, lastPurse, 1d), round(1, 50d, 1d)));
	}

	@SuppressWarnings("unchecked")
	private static List<Float> shares(Map<String, Object> table)
	{
		List<Float> shares = new ArrayList<>();
		int rank = 1;
		// Each payout is a (rank, share) tuple; ranks must run 1, 2, 3 in list order, and the
		// shares are returned in that order.
		for (Tuple<Number> payout : (List<Tuple<Number>>) table.get("payouts")) {
			assertEquals(rank++, payout.getKey().intValue());
			shares.add(payout.getVal().floatValue());
		}
		return shares;
	}

	@Test
	public void twentyPercentOfTenPlayersSplitsTheLastRoundPurseEightyTwenty()
	{
		// 10 players at 20% gives two payouts from the pot of 100.
		Map<String, Object> table = manager.generatePayoutTable(game(Game.PAYOUT_CALCULATION_METHOD.STATIC, 20f, 0f), purses(100d), 10);
		assertEquals(100f, (Float) table.get("playerPot"), 0.001f);
		assertEquals(Arrays.asList(80f, 20f), shares(table));
	}

	@Test
	public void threeAwardsShareSixtyFourSixteenSixteen()
	{
		// 15 players at 20% gives three payouts.
		Map<String, Object> table = manager.generatePayoutTable(game(Game.PAYOUT_CALCULATION_METHOD.STATIC, 20f, 0f), purses(100d), 15);
		assertEquals(Arrays.asList(64f, 16f, 16f), shares(table));
	}

	@Test
	public void dynamicPotIsPlayersTimesFirstRoundCostLessHouseTake()
	{
		// 10 players x 2 (the first round's cost) = 20, less 10% = 18
		List<Round> rounds = new ArrayList<>(Arrays.asList(round(2, 100d, 5d), round(1, 100d, 2d)));
		// Taking the cost of round 2 instead, which is listed first, would give 10 x 5 = 50, less
		// 10% = 45.
		assertEquals(18f, manager.getPlayerPot(game(Game.PAYOUT_CALCULATION_METHOD.DYNAMIC, 20f, 10f), rounds, 10), 0.001f);
	}

	@Test
	public void gameWithoutRoundsHasNoPot()
	{
		// With no rounds the pot is expected to be zero rather than an error.
		assertEquals(0f, manager.getPlayerPot(game(Game.PAYOUT_CALCULATION_METHOD.STATIC, 20f, 0f), new ArrayList<>(), 10), 0f);
	}

	@Test
	public void assignPayouts()
	{
		List<Object[]> pushes = new ArrayList<>();
		IPushService pushService = (IPushService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IPushService.class }, (proxy, method, args) -> {
			pushes.add(args);
			return null;
		});
		List<String> calls = new ArrayList<>();
		// Records each call in order: updateCashPool with all its arguments, updateRoundPlayer
		// with the subscriber id, and anything else by name.
		IShoutContestService shoutContestService = (IShoutContestService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IShoutContestService.class }, (proxy, method, args) -> {
			if (method.getName().equals("updateCashPool")) {
				calls.add("updateCashPool" + Arrays.asList(args));
			} else if (method.getName().equals("updateRoundPlayer")) {
				calls.add("updateRoundPlayer " + ((RoundPlayer) args[0]).getSubscriberId());
			} else {
				calls.add(method.getName());
			}
			return null;
		});
		setPushService(pushService);

		// 15 players, subscriber id = rank, so 15 is the top; 20% gives shares of 64, 16 and 16
		List<RoundPlayer> players = new ArrayList<>();
		Map<Integer, GamePlayer> gamePlayers = new HashMap<>();
		for (int id = 1; id <= 15; id++) {
			RoundPlayer roundPlayer = new RoundPlayer();
			roundPlayer.setSubscriberId(id);
			roundPlayer.setRank((double) id);
			players.add(roundPlayer);
			gamePlayers.put(id, new GamePlayer());
		}
		// A fixed seed gives a reproducible order that is not the ranking order.
		Collections.shuffle(players, new java.util.Random(7));
		Map<Integer, RoundPlayer> byId = new HashMap<>();
		for (RoundPlayer roundPlayer : players) {
			byId.put(roundPlayer.getSubscriberId(), roundPlayer);
		}

		// the pot of 10.01 gives 6.4064 and 1.6016, floored to 6.40 and 1.60; 14 is a bot
		Game game = game(Game.PAYOUT_CALCULATION_METHOD.STATIC, 20f, 0f);
		// The three paid places are 15, 14 and 13; 14 is a bot and is skipped without moving 12
		// up, so only 15 and 13 are paid.
		manager.assignPayouts(game, purses(10.01d), gamePlayers, players, shoutContestService, Arrays.asList(14));

		// A delta of zero demands the exact floored amounts.
		assertEquals(6.40d, byId.get(15).getAmountPaid(), 0d);
		assertEquals(1.60d, byId.get(13).getAmountPaid(), 0d);
		assertNull(byId.get(14).getAmountPaid());
		assertNull(byId.get(12).getAmountPaid());

		assertEquals(GamePlayer.GAME_PLAYER_DETERMINATION.AWARDED, gamePlayers.get(15).getDetermination());
		assertEquals(6.40d, gamePlayers.get(15).getPayoutAwardedAmount(), 0d);
		assertEquals(1.60d, gamePlayers.get(13).getPayoutAwardedAmount(), 0d);
		assertNull(gamePlayers.get(14).getDetermination());
		assertNull(gamePlayers.get(12).getDetermination());

		// For each paid player, in rank order: round player, game player, then cash pool with
		// subscriber id, amount, PAYOUT, null and game id.
		assertEquals(Arrays.asList(
				"updateRoundPlayer 15", "updateGamePlayer", "updateCashPool[15, 6.4, PAYOUT, null, game-1]",
				"updateRoundPlayer 13", "updateGamePlayer", "updateCashPool[13, 1.6, PAYOUT, null, game-1]"), calls);

		assertEquals(2, pushes.size());
		// Push arguments hold a map with gameId first and the subscriber id second, one push per
		// paid player.
		assertEquals(15, pushes.get(0)[1]);
		assertEquals(13, pushes.get(1)[1]);
		assertEquals("game-1", ((Map<?, ?>) pushes.get(0)[0]).get("gameId"));
	}

	private void setPushService(IPushService pushService)
	{
		try {
			// Looked up by name, so renaming the manager's field makes this throw and fail the
			// test as an AssertionError.
			Field field = VariableRoundPayoutManager.class.getDeclaredField("_pushService");
			field.setAccessible(true);
			field.set(manager, pushService);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
