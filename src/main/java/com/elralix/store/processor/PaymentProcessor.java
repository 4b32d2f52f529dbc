/*
 * Declares what each payment provider implements, with getTypes listing the receipt types it
 * serves. Only verifyReceipt and updateSubscriptionPayment are public; the rest are protected, so
 * they are reachable only from subclasses and this package.
 */
package com.elralix.store.processor;

import com.elralix.store.domain.CreditCardInfo;
import com.elralix.store.domain.Item;
import com.elralix.store.domain.Receipt;
import com.elralix.store.domain.ReceiptResult;
import com.elralix.store.exception.NoSuchCreditCardException;
import com.elralix.store.exception.StoreException;

import java.util.List;

/**
 * A payment provider of the store (one per kind of receipt): purchases, receipt checks and
 * subscription payments.
 */
public abstract class PaymentProcessor {

    protected abstract List<Receipt.ReceiptType> getTypes();

    /**
     * The three purchase overloads differ by payment source: explicit card details, none, or a
     * nonce. Only the card-details form omits StoreException.
     */
    protected abstract Receipt purchaseItem(int subscriberId, String customerId, Item item, CreditCardInfo ccInfo) throws NoSuchCreditCardException;

    protected abstract Receipt purchaseItem(int subscriberId, String customerId, Item item) throws StoreException, NoSuchCreditCardException;

    protected abstract Receipt purchaseItem(int subscriberId, String customerId, Item item, String nonce) throws StoreException, NoSuchCreditCardException;

    protected abstract CreditCardInfo getDefaultPaymentInfo(int subscriberId, String customerId) throws StoreException;

    public abstract ReceiptResult verifyReceipt(Receipt receipt, String storeBundleId);

    public abstract void updateSubscriptionPayment(Receipt receipt, CreditCardInfo ccInfo) throws StoreException;

    protected abstract void cancelSubscription(Receipt receipt);

    protected abstract CreditCardInfo getReceiptPaymentInfo(Receipt receipt) throws StoreException;

    protected abstract CreditCardInfo getSubscriptionPaymentInfo(Receipt receipt) throws StoreException;

    protected abstract String getClientToken(int subscriberId);
}
