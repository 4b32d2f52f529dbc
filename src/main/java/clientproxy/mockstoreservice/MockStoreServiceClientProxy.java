/*
 * Implements the store service interface as a thin remote proxy: each method forwards its call to
 * one shared service endpoint through ServiceMessage.send, naming the operation with a string
 * equal to the Java method's name and passing the method's arguments in declared order. The
 * endpoint is built once when the class loads, every instance shares it, and getEndpoint hands it
 * to the proxy framework. The no-argument constructor blocks until that endpoint is registered,
 * while the boolean constructor lets the caller skip the wait. Results come back untyped and are
 * cast to each method's return type, and void methods drop whatever send returns.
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

public class MockStoreServiceClientProxy implements IMrSoaProxy, IStoreService
{
	/**
	 * Built once at class load by makeEndpoint, so every instance and every forwarded call targets
	 * this same endpoint object, and no per-instance setup is needed.
	 */
	public static final ServiceEndpoint endpoint = makeEndpoint();

	/**
	 * Waits on the shared endpoint before returning, so an instance built this way is handed out
	 * only after waitForServiceRegistration returns.
	 */
	public MockStoreServiceClientProxy()
	{
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * With wait false the constructor returns at once without any registration check, so the first
	 * forwarded call may run before the service is registered; with true it behaves like the
	 * no-argument constructor.
	 */
	public MockStoreServiceClientProxy(boolean wait)
	{
		if (wait)
			ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * Namespace, service name and version together select the target service, so changing any of
	 * them redirects every call this proxy makes; the fast proxy builds an endpoint from the same
	 * three values.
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
		// Returns the shared static object itself, so all instances report the same endpoint.
		return endpoint;
	}

	//
	// Services
	//

	@Override
	@SuppressWarnings("unchecked")
	public List<Item> getAllActiveItems()
	{
		// The cast to List<Item> is unchecked: only the list type is tested at run time, so an
		// element of another type would surface as a ClassCastException later, where it is read,
		// and a null result passes the cast unchanged.
		return (List<Item>)ServiceMessage.send(endpoint, "getAllActiveItems");
	}

	@Override
	public Receipt purchaseItemViaNonce(int subscriberId, String customerId, String itemUuid, String nonce) throws InvalidItemException, StoreException, NoSuchCreditCardException
	{
		// Arguments go in the declared order subscriberId, customerId, itemUuid, nonce; three of
		// them are Strings, so reordering them here would still compile but would send the values
		// in different positions.
		return (Receipt)ServiceMessage.send(endpoint, "purchaseItemViaNonce", subscriberId, customerId, itemUuid, nonce);
	}

	@Override
	public void addSubscriberEntitlements(List<SubscriberEntitlement> entitlements)
	{
		// The return value of send is discarded, so the caller gets nothing back from this
		// operation.
		ServiceMessage.send(endpoint, "addSubscriberEntitlements", entitlements);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getCurrentEntitlementsForSubscriber(int subscriberId)
	{
		return (List<SubscriberEntitlement>)ServiceMessage.send(endpoint, "getCurrentEntitlementsForSubscriber", subscriberId);
	}

	@Override
	public void consumeSubscriberEntitlement(String subscriberEntitlementUuid, int contextId) throws InvalidItemException, AlreadyConsumedException
	{
		// The operation is selected by the string, not by the Java method name, so renaming this
		// method alone leaves the message it sends unchanged.
		ServiceMessage.send(endpoint, "consumeSubscriberEntitlement", subscriberEntitlementUuid, contextId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getSubscriberEntitlementConsumed(int subscriberId, String entitlementUuid)
	{
		return (List<SubscriberEntitlement>)ServiceMessage.send(endpoint, "getSubscriberEntitlementConsumed", subscriberId, entitlementUuid);
	}

	@Override
	public void restoreSubscriberEntitlement(String subscriberEntitlementUuid)
	{
		ServiceMessage.send(endpoint, "restoreSubscriberEntitlement", subscriberEntitlementUuid);
	}

	@Override
	public ReceiptItem getReceiptItemForReceiptId(int receiptId)
	{
		return (ReceiptItem)ServiceMessage.send(endpoint, "getReceiptItemForReceiptId", receiptId);
	}

	@Override
	public String getClientToken(int subscriberId)
	{
		// A result that is not a String fails this cast with ClassCastException; null passes
		// through.
		return (String)ServiceMessage.send(endpoint, "getClientToken", subscriberId);
	}

	@Override
	public void start()
	{
		// Lifecycle calls are forwarded like any other operation, with no arguments; the proxy
		// itself holds no state to start or stop.
		ServiceMessage.send(endpoint, "start");
	}

	@Override
	public void stop()
	{
		ServiceMessage.send(endpoint, "stop");
	}

	@Override
	public Receipt purchaseItemViaCreditCard(int subscriberId, String customerId, String itemUuid, CreditCardInfo ccInfo) throws InvalidItemException, StoreException, NoSuchCreditCardException
	{
		return (Receipt)ServiceMessage.send(endpoint, "purchaseItemViaCreditCard", subscriberId, customerId, itemUuid, ccInfo);
	}

	@Override
	public CreditCardInfo getDefaultPaymentInfo(int subscriberId) throws StoreException, NoSuchCreditCardException
	{
		return (CreditCardInfo)ServiceMessage.send(endpoint, "getDefaultPaymentInfo", subscriberId);
	}

	@Override
	public boolean auditReceipts(int subscriberId, List<Receipt> receipts) throws InvalidItemException
	{
		// The (boolean) cast unboxes through Boolean: a Boolean result yields its value, a null
		// result throws NullPointerException and a result of any other type throws
		// ClassCastException.
		return (boolean)ServiceMessage.send(endpoint, "auditReceipts", subscriberId, receipts);
	}

	@Override
	public ReceiptResult addReceipt(Receipt receipt) throws InvalidItemException
	{
		return (ReceiptResult)ServiceMessage.send(endpoint, "addReceipt", receipt);
	}

	@Override
	public void updateSubscriptionPayment(int subscriberId, String receiptUuid, CreditCardInfo ccInfo) throws StoreException, InvalidReceiptException
	{
		// The card details travel as one argument object after subscriberId and receiptUuid, and
		// nothing is returned.
		ServiceMessage.send(endpoint, "updateSubscriptionPayment", subscriberId, receiptUuid, ccInfo);
	}

	@Override
	public void cancelSubscription(int subscriberId, String receiptUuid) throws InvalidReceiptException, StoreException
	{
		ServiceMessage.send(endpoint, "cancelSubscription", subscriberId, receiptUuid);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Entitlement> getEntitlements()
	{
		return (List<Entitlement>)ServiceMessage.send(endpoint, "getEntitlements");
	}

	@Override
	public Entitlement getEntitlement(String entitlementUuid)
	{
		return (Entitlement)ServiceMessage.send(endpoint, "getEntitlement", entitlementUuid);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Entitlement> getEntitlementsForItem(int itemId)
	{
		return (List<Entitlement>)ServiceMessage.send(endpoint, "getEntitlementsForItem", itemId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Entitlement> getEntitlementsForItemRaw(int itemId)
	{
		// This proxy handles the raw variant exactly like getEntitlementsForItem; only the
		// operation name string differs, so any difference in results comes from the receiving
		// side.
		return (List<Entitlement>)ServiceMessage.send(endpoint, "getEntitlementsForItemRaw", itemId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Item> getItemsForEntitlements(String entitlementUuid)
	{
		return (List<Item>)ServiceMessage.send(endpoint, "getItemsForEntitlements", entitlementUuid);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getUnreservedEntitlementsForSubscriber(int subscriberId)
	{
		return (List<SubscriberEntitlement>)ServiceMessage.send(endpoint, "getUnreservedEntitlementsForSubscriber", subscriberId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getUnreservedEntitlementsForSubscribers(List<Integer> subscriberIds)
	{
		// The whole list of ids is passed as a single argument rather than one argument per id.
		return (List<SubscriberEntitlement>)ServiceMessage.send(endpoint, "getUnreservedEntitlementsForSubscribers", subscriberIds);
	}

	@Override
	public SubscriberEntitlement getSubscriberEntitlement(String subscriberEntitlementUuid)
	{
		return (SubscriberEntitlement)ServiceMessage.send(endpoint, "getSubscriberEntitlement", subscriberEntitlementUuid);
	}

	@Override
	public void addSubscriberEntitlementsBatch(List<SubscriberEntitlement> entitlements)
	{
		ServiceMessage.send(endpoint, "addSubscriberEntitlementsBatch", entitlements);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SubscriberEntitlement> getExpiredEntitlementsForSubscriber(int subscriberId)
	{
		return (List<SubscriberEntitlement>)ServiceMessage.send(endpoint, "getExpiredEntitlementsForSubscriber", subscriberId);
	}

	@Override
	public void removeSubscriberEntitlement(int subscriberEntitlementId)
	{
		// Unlike most entitlement calls here, this one identifies the entitlement by an int id
		// rather than a uuid string.
		ServiceMessage.send(endpoint, "removeSubscriberEntitlement", subscriberEntitlementId);
	}

	@Override
	public void reserveSubscriberEntitlement(String subscriberEntitlementUuid, int contextId) throws InvalidItemException, AlreadyReservedException, AlreadyConsumedException
	{
		ServiceMessage.send(endpoint, "reserveSubscriberEntitlement", subscriberEntitlementUuid, contextId);
	}

	@Override
	public void unreserveSubscriberEntitlement(String subscriberEntitlementUuid)
	{
		ServiceMessage.send(endpoint, "unreserveSubscriberEntitlement", subscriberEntitlementUuid);
	}

	@Override
	public Item getItemById(int itemId)
	{
		return (Item)ServiceMessage.send(endpoint, "getItemById", itemId);
	}

	@Override
	public Item getItemByUuid(String itemUuid)
	{
		return (Item)ServiceMessage.send(endpoint, "getItemByUuid", itemUuid);
	}

	@Override
	public Item getItemByUuidRaw(String itemUuid)
	{
		return (Item)ServiceMessage.send(endpoint, "getItemByUuidRaw", itemUuid);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Receipt> getReceiptsBySubscriberId(int subscriberId)
	{
		return (List<Receipt>)ServiceMessage.send(endpoint, "getReceiptsBySubscriberId", subscriberId);
	}

	@Override
	public void removeSubscriberEntitlements(int subscriberId)
	{
		ServiceMessage.send(endpoint, "removeSubscriberEntitlements", subscriberId);
	}

	@Override
	public Date expireSubscriberEntitlements(int subscriberId, boolean remove)
	{
		// The Date cast lets a null result through; any non-Date result throws ClassCastException.
		return (Date)ServiceMessage.send(endpoint, "expireSubscriberEntitlements", subscriberId, remove);
	}

	@Override
	public Date changeExpirationOfSubscriberEntitlements(int subscriberId, int changeExpirationHours)
	{
		// For example changeExpirationOfSubscriberEntitlements(42, -24) sends 42 and then -24;
		// both are ints, so swapping them would compile yet send a different request.
		return (Date)ServiceMessage.send(endpoint, "changeExpirationOfSubscriberEntitlements", subscriberId, changeExpirationHours);
	}

	@Override
	public CreditCardInfo getReceiptPaymentInfo(int subscriberId, String receiptUuid) throws InvalidReceiptException, StoreException
	{
		return (CreditCardInfo)ServiceMessage.send(endpoint, "getReceiptPaymentInfo", subscriberId, receiptUuid);
	}

	@Override
	public CreditCardInfo getSubscriptionPaymentInfo(int subscriberId, String receiptUuid) throws InvalidReceiptException, StoreException
	{
		return (CreditCardInfo)ServiceMessage.send(endpoint, "getSubscriptionPaymentInfo", subscriberId, receiptUuid);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ReceiptItem> getReceiptsBySubscriberIdFromDate(int subscriberId, Date fromDate)
	{
		// fromDate follows subscriberId as the second argument, and the result list is cast
		// without checking its elements.
		return (List<ReceiptItem>)ServiceMessage.send(endpoint, "getReceiptsBySubscriberIdFromDate", subscriberId, fromDate);
	}

}
