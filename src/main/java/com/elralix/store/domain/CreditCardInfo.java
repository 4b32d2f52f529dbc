package com.elralix.store.domain;

/**
 * Credit card payment details of a subscriber.
 */
public class CreditCardInfo
{
}
