/*
 * Mutable bean for a round: an int sequence and nullable Double purse and cost per player, plus
 * the status and type enums that contest service signatures take.
 */
package tv.shout.sc.domain;

/**
 * A round of a contest game: its place in the game, purse and cost to play.
 */
public class Round
{
	public static enum ROUND_STATUS
	{
	}

	public static enum ROUND_TYPE
	{
	}

	/**
	 * getRoundForGameAndSequence looks up a round by this value within its game.
	 */
	private int roundSequence;
	private Double roundPurse;
	private Double costPerPlayer;

	public int getRoundSequence()
	{
		return roundSequence;
	}

	public void setRoundSequence(int roundSequence)
	{
		this.roundSequence = roundSequence;
	}

	public Double getRoundPurse()
	{
		return roundPurse;
	}

	public void setRoundPurse(Double roundPurse)
	{
		this.roundPurse = roundPurse;
	}

	public Double getCostPerPlayer()
	{
		return costPerPlayer;
	}

	public void setCostPerPlayer(Double costPerPlayer)
	{
		this.costPerPlayer = costPerPlayer;
	}
}
