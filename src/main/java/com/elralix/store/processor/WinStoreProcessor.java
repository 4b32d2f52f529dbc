/*
 * Serves receipts of the WIN_STORE type for the PaymentProcessor base. getTypes binds this
 * processor to that one type, and verifyReceipt is the only operation that returns a value. Every
 * purchase, payment-info, cancellation, client-token and subscription-update call throws
 * UnsupportedOperationException.
 */
package com.elralix.store.processor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elralix.store.domain.CreditCardInfo;
import com.elralix.store.domain.Item;
import com.elralix.store.domain.Receipt;
import com.elralix.store.domain.ReceiptResult;
import com.elralix.store.exception.NoSuchCreditCardException;
import com.elralix.store.exception.StoreException;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creating a stub WinStoreProcessor that will just validate all Win Store
 * receipts as valid.
 *
 * @todo: validation
 */
public class WinStoreProcessor extends PaymentProcessor {
    private final static Log logger = LogFactory.getLog(WinStoreProcessor.class);
    private ObjectMapper jsonMapper = new ObjectMapper();
    
    @Override
    protected List<Receipt.ReceiptType> getTypes() {
        // Arrays.asList returns a fixed-size list, so callers cannot add types to it; its single
        // element makes this processor answer for WIN_STORE receipts alone.
        return Arrays.asList(Receipt.ReceiptType.WIN_STORE);
    }

    @Override
    protected Receipt purchaseItem(int subscriberId, String customerId, Item item, CreditCardInfo ccInfo) throws NoSuchCreditCardException {
        // This purchase overload and the ones below throw an unchecked exception, so a caller's
        // catch of StoreException or NoSuchCreditCardException will not stop it.
        throw new UnsupportedOperationException();
    }

    @Override
    protected Receipt purchaseItem(int subscriberId, String customerId, Item item) throws StoreException, NoSuchCreditCardException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected CreditCardInfo getDefaultPaymentInfo(int subscriberId, String customerId) throws StoreException {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReceiptResult verifyReceipt(Receipt receipt, String storeBundleId) {
        ReceiptResult result = new ReceiptResult();
        // Cloning stores a separate Receipt object in the result rather than the caller's
        // instance, and it is the only field set here; a null receipt fails at this call with
        // NullPointerException.
        result.setStoreReceipt(receipt.clone());
        return result;
    }

    @Override
    public void updateSubscriptionPayment(Receipt receipt, CreditCardInfo ccInfo) throws StoreException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void cancelSubscription(Receipt receipt) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected CreditCardInfo getReceiptPaymentInfo(Receipt receipt) throws StoreException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected CreditCardInfo getSubscriptionPaymentInfo(Receipt receipt) throws StoreException {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getClientToken(int subscriberId) {
        throw new UnsupportedOperationException(); 
    }

    @Override
    protected Receipt purchaseItem(int subscriberId, String customerId, Item item, String nonce) throws StoreException, NoSuchCreditCardException {
        throw new UnsupportedOperationException(); 
    }
}
