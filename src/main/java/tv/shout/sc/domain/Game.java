/*
 * Mutable bean for a contest game: an id and three payout settings with plain getters and setters,
 * plus enums for game status, engine type and payout calculation method.
 */
package tv.shout.sc.domain;

/**
 * A contest game: its status, engine and payout settings.
 */
public class Game
{
	public static enum GAME_STATUS
	{
		/**
		 * Contest service queries such as getGamesByStatusAndEngine filter games by arrays of
		 * these values.
		 */
		PENDING, CANCELLED, OPEN, INPLAY, CLOSED;
	}

	public static enum ENGINE_TYPE
	{
		/**
		 * The only engine type; PayoutManager.getType returns one of these.
		 */
		VARIABLE_ROUND;
	}

	public static enum PAYOUT_CALCULATION_METHOD
	{
		STATIC, DYNAMIC;
	}

	private String id;
	/**
	 * A primitive float, so it reads 0 until it is set, while the rounds' money fields are
	 * nullable Doubles.
	 */
	private float payoutPercentageOfUsersToAward;
	private PAYOUT_CALCULATION_METHOD payoutCalculationMethod;
	private float payoutHouseTakePercentage;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public float getPayoutPercentageOfUsersToAward()
	{
		return payoutPercentageOfUsersToAward;
	}

	public void setPayoutPercentageOfUsersToAward(float payoutPercentageOfUsersToAward)
	{
		this.payoutPercentageOfUsersToAward = payoutPercentageOfUsersToAward;
	}

	public PAYOUT_CALCULATION_METHOD getPayoutCalculationMethod()
	{
		return payoutCalculationMethod;
	}

	public void setPayoutCalculationMethod(PAYOUT_CALCULATION_METHOD payoutCalculationMethod)
	{
		this.payoutCalculationMethod = payoutCalculationMethod;
	}

	public float getPayoutHouseTakePercentage()
	{
		return payoutHouseTakePercentage;
	}

	public void setPayoutHouseTakePercentage(float payoutHouseTakePercentage)
	{
		this.payoutHouseTakePercentage = payoutHouseTakePercentage;
	}
}
