/*
 * Offers the same store service interface as MockStoreServiceClientProxy but forwards each method
 * through ServiceMessage.sendFast instead of send, keeping the same operation name strings and
 * argument orders. Its static endpoint is built from the same namespace, service name and version
 * as the other proxy's, so both classes address the same service. Construction waits for
 * registration by default, and each result is cast to the method's return type. The service
 * methods carry no @Override annotation, so the compiler still requires every interface method to
 * exist but would not point at a method whose signature drifted into a separate overload.
 */
package clientproxy.mockstoreservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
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
import com.elralix.store.service.IStoreService;

import java.util.Date;
import java.util.List;

public class MockStoreServiceFastClientProxy implements IMrSoaProxy, IStoreService
{
	/**
	 * A separate static endpoint from the other proxy's, created once at class load and shared by
	 * all instances of this class.
	 */
	public static final ServiceEndpoint endpoint = makeEndpoint();

	/**
	 * Blocks until the shared endpoint is registered, so calls made on the returned instance
	 * follow that wait.
	 */
	public MockStoreServiceFastClientProxy()
	{
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * Passing false skips the registration wait entirely, so the caller decides whether the
	 * service must be registered before the first call.
	 */
	public MockStoreServiceFastClientProxy(boolean wait)
	{
		if (wait)
			ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * Matches the other proxy's endpoint value for value; editing only one of the two makes the
	 * plain and fast proxies address different services.
	 */
	private static ServiceEndpoint makeEndpoint()
	{
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("MockStoreService");
		ep.setVersion("1.0");
		return ep;
	}

	@Override
	public ServiceEndpoint getEndpoint()
	{
		// Every instance returns the same static endpoint object.
		return endpoint;
	}

	//
	// Services
	//

	@SuppressWarnings("unchecked")
	public List<Item> getAllActiveItems()
	{
		// Only the outer List type is checked by this cast, so a wrong element type shows up later
		// as ClassCastException where an element is used.
		return (List<Item>)ServiceMessage.sendFast(endpoint, "getAllActiveItems");
	}

	public Receipt purchaseItemViaNonce(int subscriberId, String customerId, String itemUuid, String nonce) throws InvalidItemException, StoreException, NoSuchCreditCardException
	{
		// Same argument order as the plain proxy, so the two classes can be swapped without
		// changing how the request is laid out.
		return (Receipt)ServiceMessage.sendFast(endpoint, "purchaseItemViaNonce", subscriberId, customerId, itemUuid, nonce);
	}

	public void addSubscriberEntitlements(List<SubscriberEntitlement> entitlements)
	{
		// The sendFast result is not used, so callers learn nothing back from this operation.
		ServiceMessage.sendFast(endpoint, "addSubscriberEntitlements", entitlements);
	}

	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getCurrentEntitlementsForSubscriber(int subscriberId)
	{
		return (List<SubscriberEntitlement>)ServiceMessage.sendFast(endpoint, "getCurrentEntitlementsForSubscriber", subscriberId);
	}

	public void consumeSubscriberEntitlement(String subscriberEntitlementUuid, int contextId) throws InvalidItemException, AlreadyConsumedException
	{
		// uuid then contextId are sent in that order; the string selects the remote operation
		// regardless of this method's own name.
		ServiceMessage.sendFast(endpoint, "consumeSubscriberEntitlement", subscriberEntitlementUuid, contextId);
	}

	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getSubscriberEntitlementConsumed(int subscriberId, String entitlementUuid)
	{
		return (List<SubscriberEntitlement>)ServiceMessage.sendFast(endpoint, "getSubscriberEntitlementConsumed", subscriberId, entitlementUuid);
	}

	public void restoreSubscriberEntitlement(String subscriberEntitlementUuid)
	{
		ServiceMessage.sendFast(endpoint, "restoreSubscriberEntitlement", subscriberEntitlementUuid);
	}

	public ReceiptItem getReceiptItemForReceiptId(int receiptId)
	{
		return (ReceiptItem)ServiceMessage.sendFast(endpoint, "getReceiptItemForReceiptId", receiptId);
	}

	public String getClientToken(int subscriberId)
	{
		// A non-String result throws ClassCastException here, while null is returned as is.
		return (String)ServiceMessage.sendFast(endpoint, "getClientToken", subscriberId);
	}

	public void start()
	{
		// start and stop go out as argument-free messages like any other operation; this proxy
		// keeps no lifecycle state of its own.
		ServiceMessage.sendFast(endpoint, "start");
	}

	public void stop()
	{
		ServiceMessage.sendFast(endpoint, "stop");
	}

	public Receipt purchaseItemViaCreditCard(int subscriberId, String customerId, String itemUuid, CreditCardInfo ccInfo) throws InvalidItemException, StoreException, NoSuchCreditCardException
	{
		return (Receipt)ServiceMessage.sendFast(endpoint, "purchaseItemViaCreditCard", subscriberId, customerId, itemUuid, ccInfo);
	}

	public CreditCardInfo getDefaultPaymentInfo(int subscriberId) throws StoreException, NoSuchCreditCardException
	{
		return (CreditCardInfo)ServiceMessage.sendFast(endpoint, "getDefaultPaymentInfo", subscriberId);
	}

	public boolean auditReceipts(int subscriberId, List<Receipt> receipts) throws InvalidItemException
	{
		// Unboxing via Boolean means a null result raises NullPointerException and a result of
		// another type raises ClassCastException.
		return (boolean)ServiceMessage.sendFast(endpoint, "auditReceipts", subscriberId, receipts);
	}

	public ReceiptResult addReceipt(Receipt receipt) throws InvalidItemException
	{
		return (ReceiptResult)ServiceMessage.sendFast(endpoint, "addReceipt", receipt);
	}

	public void updateSubscriptionPayment(int subscriberId, String receiptUuid, CreditCardInfo ccInfo) throws StoreException, InvalidReceiptException
	{
		// The card info is passed as one object argument in third place, and nothing comes back to
		// the caller.
		ServiceMessage.sendFast(endpoint, "updateSubscriptionPayment", subscriberId, receiptUuid, ccInfo);
	}

	public void cancelSubscription(int subscriberId, String receiptUuid) throws InvalidReceiptException, StoreException
	{
		ServiceMessage.sendFast(endpoint, "cancelSubscription", subscriberId, receiptUuid);
	}

	@SuppressWarnings("unchecked")
	public List<Entitlement> getEntitlements()
	{
		return (List<Entitlement>)ServiceMessage.sendFast(endpoint, "getEntitlements");
	}

	public Entitlement getEntitlement(String entitlementUuid)
	{
		return (Entitlement)ServiceMessage.sendFast(endpoint, "getEntitlement", entitlementUuid);
	}

	@SuppressWarnings("unchecked")
	public List<Entitlement> getEntitlementsForItem(int itemId)
	{
		return (List<Entitlement>)ServiceMessage.sendFast(endpoint, "getEntitlementsForItem", itemId);
	}

	@SuppressWarnings("unchecked")
	public List<Entitlement> getEntitlementsForItemRaw(int itemId)
	{
		// The raw and non-raw entitlement lookups differ here only in the operation string; this
		// class treats them identically.
		return (List<Entitlement>)ServiceMessage.sendFast(endpoint, "getEntitlementsForItemRaw", itemId);
	}

	@SuppressWarnings("unchecked")
	public List<Item> getItemsForEntitlements(String entitlementUuid)
	{
		return (List<Item>)ServiceMessage.sendFast(endpoint, "getItemsForEntitlements", entitlementUuid);
	}

	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getUnreservedEntitlementsForSubscriber(int subscriberId)
	{
		return (List<SubscriberEntitlement>)ServiceMessage.sendFast(endpoint, "getUnreservedEntitlementsForSubscriber", subscriberId);
	}

	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getUnreservedEntitlementsForSubscribers(List<Integer> subscriberIds)
	{
		// The id list goes as a single argument, not spread into one argument per id.
		return (List<SubscriberEntitlement>)ServiceMessage.sendFast(endpoint, "getUnreservedEntitlementsForSubscribers", subscriberIds);
	}

	public SubscriberEntitlement getSubscriberEntitlement(String subscriberEntitlementUuid)
	{
		return (SubscriberEntitlement)ServiceMessage.sendFast(endpoint, "getSubscriberEntitlement", subscriberEntitlementUuid);
	}

	public void addSubscriberEntitlementsBatch(List<SubscriberEntitlement> entitlements)
	{
		ServiceMessage.sendFast(endpoint, "addSubscriberEntitlementsBatch", entitlements);
	}

	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getExpiredEntitlementsForSubscriber(int subscriberId)
	{
		return (List<SubscriberEntitlement>)ServiceMessage.sendFast(endpoint, "getExpiredEntitlementsForSubscriber", subscriberId);
	}

	public void removeSubscriberEntitlement(int subscriberEntitlementId)
	{
		// Takes an int id, unlike the uuid strings most other entitlement operations pass.
		ServiceMessage.sendFast(endpoint, "removeSubscriberEntitlement", subscriberEntitlementId);
	}

	public void reserveSubscriberEntitlement(String subscriberEntitlementUuid, int contextId) throws InvalidItemException, AlreadyReservedException, AlreadyConsumedException
	{
		ServiceMessage.sendFast(endpoint, "reserveSubscriberEntitlement", subscriberEntitlementUuid, contextId);
	}

	public void unreserveSubscriberEntitlement(String subscriberEntitlementUuid)
	{
		ServiceMessage.sendFast(endpoint, "unreserveSubscriberEntitlement", subscriberEntitlementUuid);
	}

	public Item getItemById(int itemId)
	{
		return (Item)ServiceMessage.sendFast(endpoint, "getItemById", itemId);
	}

	public Item getItemByUuid(String itemUuid)
	{
		return (Item)ServiceMessage.sendFast(endpoint, "getItemByUuid", itemUuid);
	}

	public Item getItemByUuidRaw(String itemUuid)
	{
		// Differs from getItemByUuid only in the operation string sent; the cast and argument are
		// the same.
		return (Item)ServiceMessage.sendFast(endpoint, "getItemByUuidRaw", itemUuid);
	}

	@SuppressWarnings("unchecked")
	public List<Receipt> getReceiptsBySubscriberId(int subscriberId)
	{
		return (List<Receipt>)ServiceMessage.sendFast(endpoint, "getReceiptsBySubscriberId", subscriberId);
	}

	public void removeSubscriberEntitlements(int subscriberId)
	{
		ServiceMessage.sendFast(endpoint, "removeSubscriberEntitlements", subscriberId);
	}

	public Date expireSubscriberEntitlements(int subscriberId, boolean remove)
	{
		// subscriberId then the remove flag are sent, and a null Date result passes the cast
		// unchanged.
		return (Date)ServiceMessage.sendFast(endpoint, "expireSubscriberEntitlements", subscriberId, remove);
	}

	public Date changeExpirationOfSubscriberEntitlements(int subscriberId, int changeExpirationHours)
	{
		// For a call with subscriberId 7 and changeExpirationHours 48, the message carries 7 then
		// 48; both are ints, so their order is not checked by the compiler.
		return (Date)ServiceMessage.sendFast(endpoint, "changeExpirationOfSubscriberEntitlements", subscriberId, changeExpirationHours);
	}

	public CreditCardInfo getReceiptPaymentInfo(int subscriberId, String receiptUuid) throws InvalidReceiptException, StoreException
	{
		return (CreditCardInfo)ServiceMessage.sendFast(endpoint, "getReceiptPaymentInfo", subscriberId, receiptUuid);
	}

	public CreditCardInfo getSubscriptionPaymentInfo(int subscriberId, String receiptUuid) throws InvalidReceiptException, StoreException
	{
		return (CreditCardInfo)ServiceMessage.sendFast(endpoint, "getSubscriptionPaymentInfo", subscriberId, receiptUuid);
	}

	@SuppressWarnings("unchecked")
	public List<ReceiptItem> getReceiptsBySubscriberIdFromDate(int subscriberId, Date fromDate)
	{
		// The Date argument follows subscriberId, and the returned list's elements are not checked
		// by the cast.
		return (List<ReceiptItem>)ServiceMessage.sendFast(endpoint, "getReceiptsBySubscriberIdFromDate", subscriberId, fromDate);
	}

}
