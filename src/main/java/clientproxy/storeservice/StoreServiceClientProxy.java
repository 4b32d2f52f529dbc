/*
 * Implements the store service interface on the client side by turning each call into a message
 * sent to one fixed service endpoint. A single static endpoint is built once when the class loads,
 * from a namespace, service name and version, and every instance shares it. A constructor may
 * first wait for that endpoint's registration. Each interface method then hands an operation-name
 * string and its own arguments, in parameter order, to ServiceMessage.send and casts the returned
 * object to its declared return type. No state besides the endpoint is held, so calls impose no
 * ordering beyond the registration wait a caller chooses.
 */
package clientproxy.storeservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.store.domain.CreditCardInfo;
import com.elralix.store.domain.Item;
import com.elralix.store.domain.Receipt;
import com.elralix.store.domain.ReceiptItem;
import com.elralix.store.domain.SubscriberEntitlement;
import com.elralix.store.exception.InvalidItemException;
import com.elralix.store.exception.InvalidReceiptException;
import com.elralix.store.exception.NoSuchCreditCardException;
import com.elralix.store.exception.StoreException;
import com.elralix.store.service.IStoreService;

import java.util.Date;
import java.util.List;

public class StoreServiceClientProxy implements IMrSoaProxy, IStoreService {

	/**
	 * Created during class initialization, so it exists before any constructor runs. Being static
	 * and final, it is the one endpoint object that every instance sends to and that getEndpoint
	 * returns.
	 */
	public final static ServiceEndpoint endpoint = makeEndpoint();
	
	
	public StoreServiceClientProxy() {
		// The no-argument constructor always waits on the endpoint's registration before the
		// object is handed back.
		ServiceMessage.waitForServiceRegistration(endpoint);
	}
	
	/**
	* Constructor
	* @param waitForRegistration should the constructor wait for the service to be registered or not?
	*/
	public StoreServiceClientProxy(boolean waitForRegistration) {
		// Passing false returns at once without waiting, so a first call can be made before
		// registration has happened.
		if (waitForRegistration) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}
	
	/**
	 * Fills in the three identifying fields. Changing any of these strings changes the endpoint
	 * that every instance of this class sends to.
	 */
	private static ServiceEndpoint makeEndpoint() {
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("StoreService");
		ep.setVersion("1.0");
		return ep;
	}
	
	@Override
	public void start() {
		// Lifecycle calls go out with only the operation name and no arguments, and the reply from
		// send is discarded.
		ServiceMessage.send(endpoint, "start");
	}

	@Override
	public void stop() {
		ServiceMessage.send(endpoint, "stop");
	}

	@Override
	public com.elralix.store.domain.Receipt purchaseItemViaCreditCard(int subscriberId, String requestHost, String itemUuid, com.elralix.store.domain.CreditCardInfo creditCardInfo) throws com.elralix.store.exception.InvalidItemException, com.elralix.store.exception.StoreException, com.elralix.store.exception.NoSuchCreditCardException {
		// The varargs follow the parameter order exactly, so reordering them changes which value
		// sits in which position of the message. The reply is cast to Receipt, so a reply of
		// another type fails here with ClassCastException, while a null reply is returned as null.
		return (com.elralix.store.domain.Receipt) ServiceMessage.send(endpoint, "purchaseItemViaCreditCard", subscriberId, requestHost, itemUuid, creditCardInfo);
	}

	@Override
	public com.elralix.store.domain.CreditCardInfo getDefaultPaymentInfo(int subscriberId) throws com.elralix.store.exception.StoreException, com.elralix.store.exception.NoSuchCreditCardException {
		return (com.elralix.store.domain.CreditCardInfo) ServiceMessage.send(endpoint, "getDefaultPaymentInfo", subscriberId);
	}

	@Override
	public boolean auditReceipts(int subscriberId, List<com.elralix.store.domain.Receipt> receipts) throws com.elralix.store.exception.InvalidItemException {
		// Casting Object to the primitive boolean unboxes it. A null reply therefore throws
		// NullPointerException, and a reply that is not a Boolean throws ClassCastException.
		return (boolean) ServiceMessage.send(endpoint, "auditReceipts", subscriberId, receipts);
	}

	@Override
	public com.elralix.store.domain.ReceiptResult addReceipt(com.elralix.store.domain.Receipt receipt) throws com.elralix.store.exception.InvalidItemException {
		return (com.elralix.store.domain.ReceiptResult) ServiceMessage.send(endpoint, "addReceipt", receipt);
	}

	@Override
	public List<com.elralix.store.domain.Item> getAllActiveItems() {
		// The cast to a parameterized List is unchecked. Only the List type itself is verified
		// here, so a wrong element type only shows up later, when an element is read as an Item.
		return (List<com.elralix.store.domain.Item>) ServiceMessage.send(endpoint, "getAllActiveItems");
	}

	@Override
	public List<com.elralix.store.domain.Entitlement> getEntitlements() {
		return (List<com.elralix.store.domain.Entitlement>) ServiceMessage.send(endpoint, "getEntitlements");
	}

	@Override
	public com.elralix.store.domain.Entitlement getEntitlement(String syncId) {
		return (com.elralix.store.domain.Entitlement) ServiceMessage.send(endpoint, "getEntitlement", syncId);
	}

	@Override
	public List<com.elralix.store.domain.Entitlement> getEntitlementsForItem(int itemId) {
		return (List<com.elralix.store.domain.Entitlement>) ServiceMessage.send(endpoint, "getEntitlementsForItem", itemId);
	}

	@Override
	public List<com.elralix.store.domain.Entitlement> getEntitlementsForItemRaw(int itemId) {
		return (List<com.elralix.store.domain.Entitlement>) ServiceMessage.send(endpoint, "getEntitlementsForItemRaw", itemId);
	}

	@Override
	public List<com.elralix.store.domain.Item> getItemsForEntitlements(String entitlementSyncId) {
		return (List<com.elralix.store.domain.Item>) ServiceMessage.send(endpoint, "getItemsForEntitlements", entitlementSyncId);
	}

	@Override
	public List<SubscriberEntitlement> getCurrentEntitlementsForSubscriber(int subscriberId) {
		return (List<SubscriberEntitlement>) ServiceMessage.send(endpoint, "getCurrentEntitlementsForSubscriber", subscriberId);
	}

	@Override
	public List<com.elralix.store.domain.SubscriberEntitlement> getUnreservedEntitlementsForSubscriber(int subscriberId) {
		return (List<com.elralix.store.domain.SubscriberEntitlement>) ServiceMessage.send(endpoint, "getUnreservedEntitlementsForSubscriber", subscriberId);
	}

	@Override
	public List<com.elralix.store.domain.SubscriberEntitlement> getUnreservedEntitlementsForSubscribers(List<Integer> subscriberIds) {
		// The whole list travels as one argument rather than being spread into the varargs,
		// because a List is a single Object. For example, ids [3, 7] produce a message with one
		// list argument, not two int arguments.
		return (List<com.elralix.store.domain.SubscriberEntitlement>) ServiceMessage.send(endpoint, "getUnreservedEntitlementsForSubscribers", subscriberIds);
	}

	@Override
	public List<com.elralix.store.domain.SubscriberEntitlement> getSubscriberEntitlementConsumed(int subscriberId, String entitlementSyncId) {
		return (List<com.elralix.store.domain.SubscriberEntitlement>) ServiceMessage.send(endpoint, "getSubscriberEntitlementConsumed", subscriberId, entitlementSyncId);
	}

	@Override
	public com.elralix.store.domain.SubscriberEntitlement getSubscriberEntitlement(String subscriberEntitlementSyncId) {
		return (com.elralix.store.domain.SubscriberEntitlement) ServiceMessage.send(endpoint, "getSubscriberEntitlement", subscriberEntitlementSyncId);
	}

	@Override
	public void addSubscriberEntitlements(List<com.elralix.store.domain.SubscriberEntitlement> subscriberEntitlements) {
		// Void operations still go through send, and whatever it returns is ignored.
		ServiceMessage.send(endpoint, "addSubscriberEntitlements", subscriberEntitlements);
	}

	@Override
	public void addSubscriberEntitlementsBatch(List<SubscriberEntitlement> subscriberEntitlements) {
		ServiceMessage.send(endpoint, "addSubscriberEntitlementsBatch", subscriberEntitlements);
	}

	@Override
	public List<com.elralix.store.domain.SubscriberEntitlement> getExpiredEntitlementsForSubscriber(int subscriberId) {
		return (List<com.elralix.store.domain.SubscriberEntitlement>) ServiceMessage.send(endpoint, "getExpiredEntitlementsForSubscriber", subscriberId);
	}

	@Override
	public void removeSubscriberEntitlement(int id) {
		ServiceMessage.send(endpoint, "removeSubscriberEntitlement", id);
	}

	@Override
	public void reserveSubscriberEntitlement(String subscriberEntitlementSyncId, int subscriberId) throws com.elralix.store.exception.InvalidItemException, com.elralix.store.exception.AlreadyReservedException, com.elralix.store.exception.AlreadyConsumedException {
		// Even though this operation declares reserve-related checked exceptions, the body does
		// nothing but forward the two arguments.
		ServiceMessage.send(endpoint, "reserveSubscriberEntitlement", subscriberEntitlementSyncId, subscriberId);
	}

	@Override
	public void unreserveSubscriberEntitlement(String subEntitlementSyncId) {
		ServiceMessage.send(endpoint, "unreserveSubscriberEntitlement", subEntitlementSyncId);
	}

	@Override
	public void consumeSubscriberEntitlement(String subscriberEntitlementSyncId, int subscriberId) throws com.elralix.store.exception.InvalidItemException, com.elralix.store.exception.AlreadyConsumedException {
		ServiceMessage.send(endpoint, "consumeSubscriberEntitlement", subscriberEntitlementSyncId, subscriberId);
	}

	@Override
	public void restoreSubscriberEntitlement(String subEntitlementSyncId) {
		ServiceMessage.send(endpoint, "restoreSubscriberEntitlement", subEntitlementSyncId);
	}

	@Override
	public Item getItemById(int itemId) {
		return (Item) ServiceMessage.send(endpoint, "getItemById", itemId);
	}

	@Override
	public Item getItemByUuid(String itemUuid) {
		return (Item) ServiceMessage.send(endpoint, "getItemByUuid", itemUuid);
	}

	@Override
	public Item getItemByUuidRaw(String itemUuid) {
		return (Item) ServiceMessage.send(endpoint, "getItemByUuidRaw", itemUuid);
	}

	@Override
	public void removeSubscriberEntitlements(int subscriberId) {
		ServiceMessage.send(endpoint, "removeSubscriberEntitlements", subscriberId);
	}

	@Override
	public Date expireSubscriberEntitlements(int subscriberId, boolean consumeEntitlement) {
		// The boolean is autoboxed into the varargs, and the reply is cast directly to Date, so a
		// null reply comes back as null.
		return (Date) ServiceMessage.send(endpoint, "expireSubscriberEntitlements", subscriberId, consumeEntitlement);
	}

	@Override
	public Date changeExpirationOfSubscriberEntitlements(int subscriberId, int entitlementType) {
		// entitlementType is sent as a plain int, with no range check made on this side.
		return (Date) ServiceMessage.send(endpoint, "changeExpirationOfSubscriberEntitlements", subscriberId, entitlementType);
	}

	@Override
	public List<Receipt> getReceiptsBySubscriberId(int subscriberId) {
		return (List<Receipt>) ServiceMessage.send(endpoint, "getReceiptsBySubscriberId", subscriberId);
	}

	@Override
	public void updateSubscriptionPayment(int subscriberId, String transactionSyncId, CreditCardInfo newCreditCardInfo) throws StoreException, InvalidReceiptException {
		ServiceMessage.send(endpoint, "updateSubscriptionPayment", subscriberId, transactionSyncId, newCreditCardInfo);		
	}

	@Override
	public void cancelSubscription(int subscriberId, String transactionSyncId) throws InvalidReceiptException, StoreException {
		ServiceMessage.send(endpoint, "cancelSubscription", subscriberId, transactionSyncId);		
	}

	@Override
	public CreditCardInfo getReceiptPaymentInfo(int subscriberId, String transactionSyncId) throws InvalidReceiptException, StoreException {
		return (CreditCardInfo) ServiceMessage.send(endpoint, "getReceiptPaymentInfo", subscriberId, transactionSyncId);
	}

	@Override
	public CreditCardInfo getSubscriptionPaymentInfo(int subscriberId, String transactionSyncId) throws InvalidReceiptException, StoreException {
		return (CreditCardInfo) ServiceMessage.send(endpoint, "getSubscriptionPaymentInfo", subscriberId, transactionSyncId);
	}

	@Override
	public String getClientToken(int subscriberId) {
		return (String) ServiceMessage.send(endpoint, "getClientToken", subscriberId);
	}

	@Override
	public Receipt purchaseItemViaNonce(int subscriberId, String requestHost, String authzNonce,
			String deviceData) throws InvalidItemException, StoreException, NoSuchCreditCardException {
		// This purchase path sends four values: the subscriber id, the host, the nonce and the
		// device data. Unlike purchaseItemViaCreditCard, it passes no item UUID and no card
		// object.
		return (Receipt) ServiceMessage.send(endpoint, "purchaseItemViaNonce", subscriberId, requestHost, authzNonce, deviceData);
	}

	@Override
	public List<ReceiptItem> getReceiptsBySubscriberIdFromDate(int subscriberId, Date fromDate) {
		// Despite the receipt-oriented operation name, the reply is cast to a list of ReceiptItem.
		// That cast is unchecked in the same way as the other list results.
		return (List<ReceiptItem>) ServiceMessage.send(endpoint, "getReceiptsBySubscriberIdFromDate", subscriberId, fromDate);
	}

	@Override
	public ServiceEndpoint getEndpoint() {
		// This returns the shared static instance, not a copy. Because ServiceEndpoint exposes
		// setters, changing the returned object changes the endpoint that every instance of this
		// class uses.
		return endpoint;
	}

	@Override
	public ReceiptItem getReceiptItemForReceiptId(int receiptId) {
		// The single reply is cast to ReceiptItem, and a null reply passes through unchanged.
		return (ReceiptItem)ServiceMessage.send(endpoint, "getReceiptItemForReceiptId", receiptId);
	}

}
