/*
 * Mutable bean for a game player: the amount awarded as a payout and a determination drawn from
 * the enum of player outcomes.
 */
package tv.shout.sc.domain;

/**
 * A subscriber playing a contest game, with the outcome and any payout awarded.
 */
public class GamePlayer
{
	public static enum GAME_PLAYER_DETERMINATION
	{
		INPLAY, SIDELINES, ELIMINATED, AWARDED, REMOVED, CANCELLED;
	}

	/**
	 * A Double, not a primitive, so it stays null until set and callers unboxing it must check for
	 * null.
	 */
	private Double payoutAwardedAmount;
	private GAME_PLAYER_DETERMINATION determination;

	public Double getPayoutAwardedAmount()
	{
		return payoutAwardedAmount;
	}

	public void setPayoutAwardedAmount(Double payoutAwardedAmount)
	{
		this.payoutAwardedAmount = payoutAwardedAmount;
	}

	public GAME_PLAYER_DETERMINATION getDetermination()
	{
		return determination;
	}

	public void setDetermination(GAME_PLAYER_DETERMINATION determination)
	{
		this.determination = determination;
	}
}
