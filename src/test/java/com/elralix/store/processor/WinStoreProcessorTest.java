/*
 * Runs verifyReceipt on a receipt of this processor's type and expects an equal but distinct
 * receipt back, then expects every other processor operation, whatever its arguments, to throw
 * UnsupportedOperationException.
 */
package com.elralix.store.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import com.elralix.store.domain.CreditCardInfo;
import com.elralix.store.domain.Item;
import com.elralix.store.domain.Receipt;

import org.junit.Test;

/**
 * Windows Store receipts pass verification as a copy; everything else is unsupported.
 */
public class WinStoreProcessorTest
{
	/**
	 * A new processor per test, as JUnit creates a new instance for each test method.
	 */
	private WinStoreProcessor processor = new WinStoreProcessor();

	@Test
	public void verifyReceiptReturnsACopyOfTheReceipt()
	{
		Receipt receipt = new Receipt();
		receipt.setType(Receipt.ReceiptType.WIN_STORE);
		receipt.setPayload("<Receipt Version=\"1.0\"/>");

		// The result wraps the verified receipt, read back through getStoreReceipt.
		Receipt verified = processor.verifyReceipt(receipt, "bundle").getStoreReceipt();

		assertEquals(receipt, verified);
		// equals compares content; assertNotSame rules out returning the argument itself.
		assertNotSame(receipt, verified);
	}

	@Test
	public void theOtherOperationsAreUnsupported()
	{
		// An empty receipt is enough, since each call is expected to throw whatever it is given.
		Receipt receipt = new Receipt();
		assertThrows(UnsupportedOperationException.class, () -> processor.purchaseItem(1, "c", new Item(), new CreditCardInfo()));
		assertThrows(UnsupportedOperationException.class, () -> processor.purchaseItem(1, "c", new Item()));
		assertThrows(UnsupportedOperationException.class, () -> processor.purchaseItem(1, "c", new Item(), "nonce"));
		assertThrows(UnsupportedOperationException.class, () -> processor.getDefaultPaymentInfo(1, "c"));
		assertThrows(UnsupportedOperationException.class, () -> processor.updateSubscriptionPayment(receipt, new CreditCardInfo()));
		assertThrows(UnsupportedOperationException.class, () -> processor.cancelSubscription(receipt));
		assertThrows(UnsupportedOperationException.class, () -> processor.getReceiptPaymentInfo(receipt));
		assertThrows(UnsupportedOperationException.class, () -> processor.getSubscriptionPaymentInfo(receipt));
		assertThrows(UnsupportedOperationException.class, () -> processor.getClientToken(1));
	}
}
