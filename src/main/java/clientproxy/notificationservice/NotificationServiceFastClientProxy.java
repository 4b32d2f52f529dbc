package clientproxy.notificationservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.notification.exception.InvalidMessageException;
import com.elralix.notification.exception.InvalidNotifcationException;
import com.elralix.notification.exception.InvalidPrefException;
import com.elralix.notification.exception.NotificationAlreadyHandledException;
import com.elralix.notification.exception.NotificationDeletedException;
import com.elralix.notification.service.INotificationService;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ClientProxy to allow for remote access to this service across any transport supported by MrSOA.
 */
@SuppressWarnings("unchecked")
public class NotificationServiceFastClientProxy implements IMrSoaProxy, INotificationService {
    
    /**
     * This endpoint has the same namespace, name and version as NotificationServiceClientProxy.
     * The only difference between the classes is that every method here calls
     * ServiceMessage.sendFast where the other calls send.
     */
    public static final ServiceEndpoint endpoint = makeEndpoint();
    
    /**
     * Default constructor.  Will wait for the service to be 
     * registered before constructing.
     */
    public NotificationServiceFastClientProxy() {
        // The constructor does not return until the endpoint is registered.
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Constructor that specifies whether you wish to wait for the 
     * service to be registered before constructing or not.
     * 
     * @param waitForRegistration true if you want to wait for registration, false otherwise.
     */
    public NotificationServiceFastClientProxy(boolean waitForRegistration) {
        // Passing false skips the wait, so the first sendFast may go out before the service has
        // registered.
        if (waitForRegistration) {
            ServiceMessage.waitForServiceRegistration(endpoint);
        }
    }

    /**
     * These values must stay equal to those in NotificationServiceClientProxy.makeEndpoint, or the
     * two proxies would address different services.
     */
    private static ServiceEndpoint makeEndpoint() {
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("elralix-service");
        ep.setServiceName("NotificationService");
        ep.setVersion("1.0");
        return ep;
    }
    /**
     * Add a type of notification	
     *
     * @param type  type
     * @param preference  preference
     */
    @Override
    public void addNotificationType(java.lang.String type, int preference) {
        // The method name string and argument order must match the service's
        // addNotificationType(String, int). Renaming the interface method does not change this
        // string.
        ServiceMessage.sendFast(endpoint, "addNotificationType", type, preference);
    }
    /**
     * set limit on how many of a given notification type a user can request per day	
     *
     * @param type  type
     * @param perDay  perDay
     */
    @Override
    public void setNotificationLimit(java.lang.String type, int perDay) {
        ServiceMessage.sendFast(endpoint, "setNotificationLimit", type, perDay);
    }
    /**
     * set the default notification sound for a given notification type	
     *
     * @param type  type
     * @param sound  sound
     */
    @Override
    public void setNotificationSound(java.lang.String type, java.lang.String sound) {
        ServiceMessage.sendFast(endpoint, "setNotificationSound", type, sound);
    }
    /**
     * set the notification category of a given type 
     *
     * @param type  type
     * @param category  category
     */
    @Override
    public void setNotificationCategory(java.lang.String type, java.lang.String category) {
        ServiceMessage.sendFast(endpoint, "setNotificationCategory", type, category);
    }
    /**
     * Load any configuration properties on startup
     */
    @Override
    public void load() {
        ServiceMessage.sendFast(endpoint, "load");
    }
    /**
     * Unload service resources cleanly
     */
    @Override
    public void unload() {
        ServiceMessage.sendFast(endpoint, "unload");
    }
    /**
     * Register an asynchronous callback mechanism
     *
     * @param endpt  endpt
     * @param method  method
     * @param type  type
     *
     * @return true if the callback was properly registered, false otherwise
     */
    @Override
    public boolean registerCallback(com.elralix.mrsoa.service.ServiceEndpoint endpt, java.lang.String method, java.lang.String type) {
        // The result of sendFast is cast and unboxed, so a null reply throws NullPointerException.
        return (Boolean)ServiceMessage.sendFast(endpoint, "registerCallback", endpt, method, type);
    }
    /**
     * Unregister an asynchronous callback mechanism
     *
     * @param endpt  endpt
     * @param type  type
     *
     * @return true if the callback was properly unregistered, false otherwise
     */
    @Override
    public boolean unregisterCallback(com.elralix.mrsoa.service.ServiceEndpoint endpt, java.lang.String type) {
        // As with registerCallback, a null reply throws when the Boolean is unboxed.
        return (Boolean)ServiceMessage.sendFast(endpoint, "unregisterCallback", endpt, type);
    }
    /**
     * Describe the use of the service when HTTP Get requests come in
     * e.g. require params, statistics, etc.
     *
     * @param httpRequest  httpRequest
     *
     * @return The service HTML meant for the browser
     */
    @Override
    public com.elralix.http.domain.HttpResponse doGet(com.elralix.http.domain.HttpRequest httpRequest) {
        return (com.elralix.http.domain.HttpResponse)ServiceMessage.sendFast(endpoint, "doGet", httpRequest);
    }
    /**
     * POST requests are not allowed by this service, since any service
     * invocations should provide full XML document for transport.
     *
     * @param httpRequest  httpRequest
     *
     * @return Error explaining why POST is not allowed
     */
    @Override
    public com.elralix.http.domain.HttpResponse doPost(com.elralix.http.domain.HttpRequest httpRequest) {
        return (com.elralix.http.domain.HttpResponse)ServiceMessage.sendFast(endpoint, "doPost", httpRequest);
    }
    /**
     * sendNotification Given the pre-reqs of this service, this is the top level method of getting
     * notifications out to users' devices through the communications network systems.
     *
     * The method is used async, and there is no callback to determine any status of the operation.
     *
     * To use this method, a notification must be constructed out of the appropriate objects as
     * defined by the domain objects.
     *
     * This method supports per-provider messages for email and SMS.
     *
     * @param accountId  accountId
     * @param notification  notification
     * @param messagesByDeliveryType  messagesByDeliveryType
     * @param appBundleIds  appBundleIds
     *
     * @throws InvalidMessageException
     * @throws InvalidNotifcationException
     */
    @Override
    public void sendNotification(int accountId, com.elralix.notification.domain.Notification notification, Map<String,String> messagesByDeliveryType, Set<String> appBundleIds) throws InvalidMessageException, InvalidNotifcationException{
        // Arguments go in declared order as given, with no null or empty check in this proxy.
        ServiceMessage.sendFast(endpoint, "sendNotification", accountId, notification, messagesByDeliveryType, appBundleIds);
    }
    /**
     * and change the status of a notification for a subscriber, this method take the notification with the id from the user, sets the status, and marks it as changed by the user.
     *
     * @param id  id
     * @param subscriberId  subscriberId
     * @param newStatus  newStatus
     */
    @Override
    public void changeStatus(int id, int subscriberId, java.lang.String newStatus) {
        ServiceMessage.sendFast(endpoint, "changeStatus", id, subscriberId, newStatus);
    }
    /**
     * taken deletes the notification and sets the status of the notification to action-taken. The id of the notifications to take action on is passed in, with a label for the action. in addition
     * the updated is also passed in, but for query filters purposes, there is no differentiation about who made the update
     *
     * @param id  id
     * @param subscriberId  subscriberId
     * @param actionLabel  actionLabel
     *
     * @throws NotificationAlreadyHandledException
     * @throws NotificationDeletedException
     */
    @Override
    public void actionTaken(int id, int subscriberId, java.lang.String actionLabel) throws NotificationAlreadyHandledException, NotificationDeletedException {
        ServiceMessage.sendFast(endpoint, "actionTaken", id, subscriberId, actionLabel);
    }
    /**
     * notifications to return, and to use the values sepcified by the accountId and status to query notification in the system, if no match is found, the list should be empty
     *
     * @param accountId  accountId
     * @param status  status
     * @param earliest  earliest
     * @param latest  latest
     *
     * @return the matching notifications
     */
    @Override
    public List<com.elralix.notification.domain.Notification> getNotificationsForSubscriber(int accountId, java.lang.String status, java.util.Date earliest, java.util.Date latest) {
        // This cast is unchecked, covered by the class-level @SuppressWarnings. A reply with other
        // element types fails only when an element is used as a Notification.
        return (List<com.elralix.notification.domain.Notification>)ServiceMessage.sendFast(endpoint, "getNotificationsForSubscriber", accountId, status, earliest, latest);
    }
    /**
     * Get all preferences for this user based on email, app, or SMS mode
     *
     * @param accountId  accountId
     *
     * @return Users preferences
     */
    @Override
    public List<com.elralix.notification.domain.NotificationPref> getPrefsForSubscriber(int accountId) {
        // This is the same unchecked cast as above, for NotificationPref elements.
        return (List<com.elralix.notification.domain.NotificationPref>)ServiceMessage.sendFast(endpoint, "getPrefsForSubscriber", accountId);
    }
    /**
     * Set preferences for this user
     *
     * @param prefs  prefs
     *
     * @throws InvalidPrefException
     */
    @Override
    public void setPrefs(List<com.elralix.notification.domain.NotificationPref> prefs) throws InvalidPrefException{
        ServiceMessage.sendFast(endpoint, "setPrefs", prefs);
    }
    @Override
    public ServiceEndpoint getEndpoint() {
        // This returns the shared static endpoint, not a copy.
        return endpoint;
    }
}
