package com.elralix.store.domain;

/**
 * One purchase line of a subscriber's receipt.
 */
public class ReceiptItem
{
}
