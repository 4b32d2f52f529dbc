/*
 * Declares the store service: catalogue reads, purchases by card or nonce, receipt intake and
 * audit, and bookkeeping of subscriber entitlements. Items and subscribers are named by int ids or
 * uuid strings, and entitlements and subscriber entitlements by sync-id strings.
 */
package com.elralix.store.service;

import com.elralix.store.domain.CreditCardInfo;
import com.elralix.store.domain.Entitlement;
import com.elralix.store.domain.Item;
import com.elralix.store.domain.Receipt;
import com.elralix.store.domain.ReceiptItem;
import com.elralix.store.domain.ReceiptResult;
import com.elralix.store.domain.SubscriberEntitlement;
import com.elralix.store.exception.AlreadyConsumedException;
import com.elralix.store.exception.AlreadyReservedException;
import com.elralix.store.exception.InvalidItemException;
import com.elralix.store.exception.InvalidReceiptException;
import com.elralix.store.exception.NoSuchCreditCardException;
import com.elralix.store.exception.StoreException;

import java.util.Date;
import java.util.List;

/**
 * The store (billing) service: the item and entitlement catalogue, purchases, receipts and the
 * entitlements a subscriber holds.
 */
public interface IStoreService
{
	/**
	 * start and stop declare no checked exceptions, so a failure in either can only show as an
	 * unchecked one.
	 */
	public void start();

	public void stop();

	/**
	 * The item is named by uuid. An unknown item, a missing card and other store failures arrive
	 * as three distinct exceptions.
	 */
	public Receipt purchaseItemViaCreditCard(int subscriberId, String requestHost, String itemUuid, CreditCardInfo creditCardInfo) throws InvalidItemException, StoreException, NoSuchCreditCardException;

	public CreditCardInfo getDefaultPaymentInfo(int subscriberId) throws StoreException, NoSuchCreditCardException;

	public boolean auditReceipts(int subscriberId, List<Receipt> receipts) throws InvalidItemException;

	public ReceiptResult addReceipt(Receipt receipt) throws InvalidItemException;

	public List<Item> getAllActiveItems();

	public List<Entitlement> getEntitlements();

	public Entitlement getEntitlement(String syncId);

	public List<Entitlement> getEntitlementsForItem(int itemId);

	public List<Entitlement> getEntitlementsForItemRaw(int itemId);

	public List<Item> getItemsForEntitlements(String entitlementSyncId);

	public List<SubscriberEntitlement> getCurrentEntitlementsForSubscriber(int subscriberId);

	public List<SubscriberEntitlement> getUnreservedEntitlementsForSubscriber(int subscriberId);

	/**
	 * The batch form of the call above: it takes many subscriber ids and returns a single list.
	 */
	public List<SubscriberEntitlement> getUnreservedEntitlementsForSubscribers(List<Integer> subscriberIds);

	public List<SubscriberEntitlement> getSubscriberEntitlementConsumed(int subscriberId, String entitlementSyncId);

	public SubscriberEntitlement getSubscriberEntitlement(String subscriberEntitlementSyncId);

	public void addSubscriberEntitlements(List<SubscriberEntitlement> subscriberEntitlements);

	public void addSubscriberEntitlementsBatch(List<SubscriberEntitlement> subscriberEntitlements);

	public List<SubscriberEntitlement> getExpiredEntitlementsForSubscriber(int subscriberId);

	public void removeSubscriberEntitlement(int id);

	/**
	 * Declares both AlreadyReservedException and AlreadyConsumedException, while
	 * consumeSubscriberEntitlement declares only the latter, so consuming a reserved entitlement
	 * is not a declared error.
	 */
	public void reserveSubscriberEntitlement(String subscriberEntitlementSyncId, int subscriberId) throws InvalidItemException, AlreadyReservedException, AlreadyConsumedException;

	/**
	 * unreserve and restore take only the sync id, with no subscriber id, and declare no checked
	 * exceptions.
	 */
	public void unreserveSubscriberEntitlement(String subEntitlementSyncId);

	public void consumeSubscriberEntitlement(String subscriberEntitlementSyncId, int subscriberId) throws InvalidItemException, AlreadyConsumedException;

	public void restoreSubscriberEntitlement(String subEntitlementSyncId);

	public Item getItemById(int itemId);

	public Item getItemByUuid(String itemUuid);

	public Item getItemByUuidRaw(String itemUuid);

	public void removeSubscriberEntitlements(int subscriberId);

	/**
	 * Returns a Date rather than nothing, as changeExpirationOfSubscriberEntitlements also does.
	 */
	public Date expireSubscriberEntitlements(int subscriberId, boolean consumeEntitlement);

	public Date changeExpirationOfSubscriberEntitlements(int subscriberId, int entitlementType);

	public List<Receipt> getReceiptsBySubscriberId(int subscriberId);

	/**
	 * The receipt is found by subscriber id plus transactionSyncId; the four calls that take this
	 * pair all declare InvalidReceiptException.
	 */
	public void updateSubscriptionPayment(int subscriberId, String transactionSyncId, CreditCardInfo newCreditCardInfo) throws StoreException, InvalidReceiptException;

	public void cancelSubscription(int subscriberId, String transactionSyncId) throws InvalidReceiptException, StoreException;

	public CreditCardInfo getReceiptPaymentInfo(int subscriberId, String transactionSyncId) throws InvalidReceiptException, StoreException;

	public CreditCardInfo getSubscriptionPaymentInfo(int subscriberId, String transactionSyncId) throws InvalidReceiptException, StoreException;

	public String getClientToken(int subscriberId);

	/**
	 * Unlike purchaseItemViaCreditCard, it takes no item uuid parameter, only a nonce and device
	 * data.
	 */
	public Receipt purchaseItemViaNonce(int subscriberId, String requestHost, String authzNonce, String deviceData) throws InvalidItemException, StoreException, NoSuchCreditCardException;

	/**
	 * Returns ReceiptItem rows, while getReceiptsBySubscriberId returns whole Receipt objects.
	 */
	public List<ReceiptItem> getReceiptsBySubscriberIdFromDate(int subscriberId, Date fromDate);

	public ReceiptItem getReceiptItemForReceiptId(int receiptId);
}
