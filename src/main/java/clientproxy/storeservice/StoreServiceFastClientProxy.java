/*
 * Implements the same store service interface as StoreServiceClientProxy and builds an endpoint
 * with identical namespace, service name and version values, but forwards every call through
 * ServiceMessage.sendFast instead of send. It holds its own static endpoint, created once at class
 * load and shared by all instances of this class. A constructor may first wait for that endpoint's
 * registration. Each method then passes an operation-name string and its arguments, in parameter
 * order, to sendFast and casts the reply to the declared return type. Apart from the endpoint, no
 * state is kept between calls.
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

public class StoreServiceFastClientProxy implements IMrSoaProxy, IStoreService {

	/**
	 * This is a separate object from StoreServiceClientProxy.endpoint, even though its field
	 * values are equal. It is fixed for the life of the class and shared by every instance.
	 */
	public final static ServiceEndpoint endpoint = makeEndpoint();
	
	
	public StoreServiceFastClientProxy() {
		// The no-argument form always waits on the endpoint's registration before construction
		// completes.
		ServiceMessage.waitForServiceRegistration(endpoint);
	}
	
	/**
	* Constructor
	* @param waitForRegistration should the constructor wait for the service to be registered or not?
	*/
	public StoreServiceFastClientProxy(boolean waitForRegistration) {
		// With false, the object is usable at once, and calls may be issued before registration.
		if (waitForRegistration) {
			ServiceMessage.waitForServiceRegistration(endpoint);
		}
	}
	
	/**
	 * These are the same three identifying strings as in StoreServiceClientProxy. If they are
	 * changed here but not there, the two proxies would address different endpoints.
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
		// Lifecycle operations go out through sendFast with no arguments, and the reply is
		// discarded.
		ServiceMessage.sendFast(endpoint, "start");
	}

	@Override
	public void stop() {
		ServiceMessage.sendFast(endpoint, "stop");
	}

	@Override
	public com.elralix.store.domain.Receipt purchaseItemViaCreditCard(int subscriberId, String requestHost, String itemUuid, com.elralix.store.domain.CreditCardInfo creditCardInfo) throws com.elralix.store.exception.InvalidItemException, com.elralix.store.exception.StoreException, com.elralix.store.exception.NoSuchCreditCardException {
		// The argument order mirrors the parameters, and the reply is cast to Receipt. A reply of
		// any other type throws ClassCastException, while null is returned as is.
		return (com.elralix.store.domain.Receipt) ServiceMessage.sendFast(endpoint, "purchaseItemViaCreditCard", subscriberId, requestHost, itemUuid, creditCardInfo);
	}

	@Override
	public com.elralix.store.domain.CreditCardInfo getDefaultPaymentInfo(int subscriberId) throws com.elralix.store.exception.StoreException, com.elralix.store.exception.NoSuchCreditCardException {
		return (com.elralix.store.domain.CreditCardInfo) ServiceMessage.sendFast(endpoint, "getDefaultPaymentInfo", subscriberId);
	}

	@Override
	public boolean auditReceipts(int subscriberId, List<com.elralix.store.domain.Receipt> receipts) throws com.elralix.store.exception.InvalidItemException {
		// This unboxing cast throws NullPointerException on a null reply and ClassCastException on
		// a reply that is not a Boolean.
		return (boolean) ServiceMessage.sendFast(endpoint, "auditReceipts", subscriberId, receipts);
	}

	@Override
	public com.elralix.store.domain.ReceiptResult addReceipt(com.elralix.store.domain.Receipt receipt) throws com.elralix.store.exception.InvalidItemException {
		return (com.elralix.store.domain.ReceiptResult) ServiceMessage.sendFast(endpoint, "addReceipt", receipt);
	}

	@Override
	public List<com.elralix.store.domain.Item> getAllActiveItems() {
		// This is an unchecked generic cast. Only List is verified, so an element of the wrong
		// type fails later, at the point where it is used as an Item.
		return (List<com.elralix.store.domain.Item>) ServiceMessage.sendFast(endpoint, "getAllActiveItems");
	}

	@Override
	public List<com.elralix.store.domain.Entitlement> getEntitlements() {
		return (List<com.elralix.store.domain.Entitlement>) ServiceMessage.sendFast(endpoint, "getEntitlements");
	}

	@Override
	public com.elralix.store.domain.Entitlement getEntitlement(String syncId) {
		return (com.elralix.store.domain.Entitlement) ServiceMessage.sendFast(endpoint, "getEntitlement", syncId);
	}

	@Override
	public List<com.elralix.store.domain.Entitlement> getEntitlementsForItem(int itemId) {
		return (List<com.elralix.store.domain.Entitlement>) ServiceMessage.sendFast(endpoint, "getEntitlementsForItem", itemId);
	}

	@Override
	public List<com.elralix.store.domain.Entitlement> getEntitlementsForItemRaw(int itemId) {
		return (List<com.elralix.store.domain.Entitlement>) ServiceMessage.sendFast(endpoint, "getEntitlementsForItemRaw", itemId);
	}

	@Override
	public List<com.elralix.store.domain.Item> getItemsForEntitlements(String entitlementSyncId) {
		return (List<com.elralix.store.domain.Item>) ServiceMessage.sendFast(endpoint, "getItemsForEntitlements", entitlementSyncId);
	}

	@Override
	public List<com.elralix.store.domain.SubscriberEntitlement> getCurrentEntitlementsForSubscriber(int subscriberId) {
		return (List<com.elralix.store.domain.SubscriberEntitlement>) ServiceMessage.sendFast(endpoint, "getCurrentEntitlementsForSubscriber", subscriberId);
	}

	@Override
	public List<com.elralix.store.domain.SubscriberEntitlement> getUnreservedEntitlementsForSubscriber(int subscriberId) {
		return (List<com.elralix.store.domain.SubscriberEntitlement>) ServiceMessage.sendFast(endpoint, "getUnreservedEntitlementsForSubscriber", subscriberId);
	}

	@Override
	public List<com.elralix.store.domain.SubscriberEntitlement> getUnreservedEntitlementsForSubscribers(List<Integer> subscriberIds) {
		// The id list is passed as one Object argument, not expanded. A list of three ids
		// therefore yields one argument in the message.
		return (List<com.elralix.store.domain.SubscriberEntitlement>) ServiceMessage.sendFast(endpoint, "getUnreservedEntitlementsForSubscribers", subscriberIds);
	}

	@Override
	public List<com.elralix.store.domain.SubscriberEntitlement> getSubscriberEntitlementConsumed(int subscriberId, String entitlementSyncId) {
		return (List<com.elralix.store.domain.SubscriberEntitlement>) ServiceMessage.sendFast(endpoint, "getSubscriberEntitlementConsumed", subscriberId, entitlementSyncId);
	}

	@Override
	public com.elralix.store.domain.SubscriberEntitlement getSubscriberEntitlement(String subscriberEntitlementSyncId) {
		return (com.elralix.store.domain.SubscriberEntitlement) ServiceMessage.sendFast(endpoint, "getSubscriberEntitlement", subscriberEntitlementSyncId);
	}

	@Override
	public void addSubscriberEntitlements(List<com.elralix.store.domain.SubscriberEntitlement> subscriberEntitlements) {
		// Void operations call sendFast only for its effect, and any reply is dropped.
		ServiceMessage.sendFast(endpoint, "addSubscriberEntitlements", subscriberEntitlements);
	}

	@Override
	public void addSubscriberEntitlementsBatch(List<SubscriberEntitlement> subscriberEntitlements) {
		ServiceMessage.sendFast(endpoint, "addSubscriberEntitlementsBatch", subscriberEntitlements);
	}

	@Override
	public List<com.elralix.store.domain.SubscriberEntitlement> getExpiredEntitlementsForSubscriber(int subscriberId) {
		return (List<com.elralix.store.domain.SubscriberEntitlement>) ServiceMessage.sendFast(endpoint, "getExpiredEntitlementsForSubscriber", subscriberId);
	}

	@Override
	public void removeSubscriberEntitlement(int id) {
		// The int id is autoboxed into the varargs array alongside the operation name.
		ServiceMessage.sendFast(endpoint, "removeSubscriberEntitlement", id);
	}

	@Override
	public void reserveSubscriberEntitlement(String subscriberEntitlementSyncId, int subscriberId) throws com.elralix.store.exception.InvalidItemException, com.elralix.store.exception.AlreadyReservedException, com.elralix.store.exception.AlreadyConsumedException {
		// The declared checked exceptions are part of the interface signature; the body itself
		// only forwards the sync id and the subscriber id.
		ServiceMessage.sendFast(endpoint, "reserveSubscriberEntitlement", subscriberEntitlementSyncId, subscriberId);
	}

	@Override
	public void unreserveSubscriberEntitlement(String subEntitlementSyncId) {
		ServiceMessage.sendFast(endpoint, "unreserveSubscriberEntitlement", subEntitlementSyncId);
	}

	@Override
	public void consumeSubscriberEntitlement(String subscriberEntitlementSyncId, int subscriberId) throws com.elralix.store.exception.InvalidItemException, com.elralix.store.exception.AlreadyConsumedException {
		ServiceMessage.sendFast(endpoint, "consumeSubscriberEntitlement", subscriberEntitlementSyncId, subscriberId);
	}

	@Override
	public void restoreSubscriberEntitlement(String subEntitlementSyncId) {
		ServiceMessage.sendFast(endpoint, "restoreSubscriberEntitlement", subEntitlementSyncId);
	}

	@Override
	public Item getItemById(int itemId) {
		return (Item) ServiceMessage.sendFast(endpoint, "getItemById", itemId);
	}

	@Override
	public Item getItemByUuid(String itemUuid) {
		return (Item) ServiceMessage.sendFast(endpoint, "getItemByUuid", itemUuid);
	}

	@Override
	public Item getItemByUuidRaw(String itemUuid) {
		return (Item) ServiceMessage.sendFast(endpoint, "getItemByUuidRaw", itemUuid);
	}

	@Override
	public void removeSubscriberEntitlements(int subscriberId) {
		ServiceMessage.sendFast(endpoint, "removeSubscriberEntitlements", subscriberId);
	}

	@Override
	public Date expireSubscriberEntitlements(int subscriberId, boolean consumeEntitlement) {
		// consumeEntitlement is boxed and sent as the second argument. The reply is cast to Date,
		// and a null reply passes through.
		return (Date) ServiceMessage.sendFast(endpoint, "expireSubscriberEntitlements", subscriberId, consumeEntitlement);
	}

	@Override
	public Date changeExpirationOfSubscriberEntitlements(int subscriberId, int entitlementType) {
		// entitlementType is forwarded unvalidated, exactly as the caller supplies it.
		return (Date) ServiceMessage.sendFast(endpoint, "changeExpirationOfSubscriberEntitlements", subscriberId, entitlementType);
	}

	@Override
	public List<Receipt> getReceiptsBySubscriberId(int subscriberId) {
		return (List<Receipt>) ServiceMessage.sendFast(endpoint, "getReceiptsBySubscriberId", subscriberId);
	}

	@Override
	public void updateSubscriptionPayment(int subscriberId, String transactionSyncId, CreditCardInfo newCreditCardInfo) throws StoreException, InvalidReceiptException {
		// The card object is forwarded as a single argument, after the subscriber id and the
		// transaction id.
		ServiceMessage.sendFast(endpoint, "updateSubscriptionPayment", subscriberId, transactionSyncId, newCreditCardInfo);		
	}

	@Override
	public void cancelSubscription(int subscriberId, String transactionSyncId) throws InvalidReceiptException, StoreException {
		ServiceMessage.sendFast(endpoint, "cancelSubscription", subscriberId, transactionSyncId);		
	}

	@Override
	public CreditCardInfo getReceiptPaymentInfo(int subscriberId, String transactionSyncId) throws InvalidReceiptException, StoreException {
		return (CreditCardInfo) ServiceMessage.sendFast(endpoint, "getReceiptPaymentInfo", subscriberId, transactionSyncId);
	}

	@Override
	public CreditCardInfo getSubscriptionPaymentInfo(int subscriberId, String transactionSyncId) throws InvalidReceiptException, StoreException {
		return (CreditCardInfo) ServiceMessage.sendFast(endpoint, "getSubscriptionPaymentInfo", subscriberId, transactionSyncId);
	}

	@Override
	public String getClientToken(int subscriberId) {
		return (String) ServiceMessage.sendFast(endpoint, "getClientToken", subscriberId);
	}

	@Override
	public Receipt purchaseItemViaNonce(int subscriberId, String requestHost, String authzNonce,
			String deviceData) throws InvalidItemException, StoreException, NoSuchCreditCardException {
		// Here the nonce and the device data replace the item UUID and the card object used by
		// purchaseItemViaCreditCard.
		return (Receipt) ServiceMessage.sendFast(endpoint, "purchaseItemViaNonce", subscriberId, requestHost, authzNonce, deviceData);
	}

	@Override
	public List<ReceiptItem> getReceiptsBySubscriberIdFromDate(int subscriberId, Date fromDate) {
		// The reply is cast to a list of ReceiptItem without element checks, and fromDate is sent
		// as a Date object.
		return (List<ReceiptItem>) ServiceMessage.sendFast(endpoint, "getReceiptsBySubscriberIdFromDate", subscriberId, fromDate);
	}

	@Override
	public ServiceEndpoint getEndpoint() {
		// The static endpoint itself is returned. Mutating it through its setters changes the
		// target for every instance of this class.
		return endpoint;
	}

	@Override
	public ReceiptItem getReceiptItemForReceiptId(int receiptId) {
		// The reply is cast to a single ReceiptItem, and a null reply is returned as null.
		return (ReceiptItem)ServiceMessage.sendFast(endpoint, "getReceiptItemForReceiptId", receiptId);
	}

}
