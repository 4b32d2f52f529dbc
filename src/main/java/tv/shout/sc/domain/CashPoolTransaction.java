package tv.shout.sc.domain;

/**
 * A transaction on a subscriber's cash pool.
 */
public class CashPoolTransaction
{
}
