/*
 * Mutable bean for a round player: an int subscriber id, a nullable rank and amount paid, and the
 * enum of round outcomes.
 */
package tv.shout.sc.domain;

/**
 * A subscriber playing a round of a contest game, with the rank reached and the amount paid.
 */
public class RoundPlayer
{
	public static enum ROUND_PLAYER_DETERMINATION
	{
		WON, LOST, TIMEDOUT, ABANDONED, UNKNOWN, CANCELLED;
	}

	private int subscriberId;
	/**
	 * Rank is a Double, not an int, and stays null until it is set.
	 */
	private Double rank;
	private Double amountPaid;

	public int getSubscriberId()
	{
		return subscriberId;
	}

	public void setSubscriberId(int subscriberId)
	{
		this.subscriberId = subscriberId;
	}

	public Double getRank()
	{
		return rank;
	}

	public void setRank(Double rank)
	{
		this.rank = rank;
	}

	public Double getAmountPaid()
	{
		return amountPaid;
	}

	public void setAmountPaid(Double amountPaid)
	{
		this.amountPaid = amountPaid;
	}
}
