package clientproxy.postofficeservice;

import com.elralix.commons.postoffice.exception.PostOfficeException;
import com.elralix.commons.postoffice.service.IPostOffice;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

/**
 * ClientProxy to allow for remote access to this service across any transport supported by MrSOA.
 */
public class PostOfficeServiceClientProxy implements IMrSoaProxy, IPostOffice {
    
    /**
     * One endpoint is built at class initialization and shared by every instance and by
     * getEndpoint. Its fields can be changed through ServiceEndpoint's setters, which would
     * redirect every call made through this class.
     */
    public static final ServiceEndpoint endpoint = makeEndpoint();
    
    /**
     * Default constructor.  Will wait for the service to be 
     * registered before constructing.
     */
    public PostOfficeServiceClientProxy() {
        // The constructor does not return until the endpoint is registered.
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Constructor that specifies whether you wish to wait for the 
     * service to be registered before constructing or not.
     * 
     * @param waitForRegistration true if you want to wait for registration, false otherwise.
     */
    public PostOfficeServiceClientProxy(boolean waitForRegistration) {
        // Passing false skips the wait, so the first call may go out before the service has
        // registered.
        if (waitForRegistration) {
            ServiceMessage.waitForServiceRegistration(endpoint);
        }
    }

    /**
     * Only the namespace and service name are set here. Unlike the notification proxies, no
     * version is given.
     */
    private static ServiceEndpoint makeEndpoint() {
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("default");
        ep.setServiceName("PostOfficeService");
        return ep;
    }
    /**
     * Load any configuration properties on startup
     */
    @Override
    public void load() {
        ServiceMessage.send(endpoint, "load");
    }
    /**
     * Unload service resources cleanly
     */
    @Override
    public void unload() {
        ServiceMessage.send(endpoint, "unload");
    }
    /**
     * Register a service endpoint and method name as a callback to the
     * IPostOffice.verifyEmail(...) method. The endpoint will receive a notifyEmailVerified(...) service
     * message with the following parameters:
     *
     *  int appId, int subscriberId, String emailAddress, String emailSubject, boolean verified
     *
     * @param endpoint  endpoint
     * @param method  method
     *
     * @return true if the callback was registered
     */
    @Override
    public boolean registerEmailVerifiedCallback(com.elralix.mrsoa.service.ServiceEndpoint endpoint, java.lang.String method) {
        // The parameter named endpoint hides the static field, so the field is qualified with the
        // class name. Without the qualifier the message would be sent to the caller's callback
        // endpoint instead of the post office, with the callback endpoint also passed as the
        // argument.
        return (Boolean)ServiceMessage.send(PostOfficeServiceClientProxy.endpoint, "registerEmailVerifiedCallback", endpoint, method);
    }
  
    /**
     * Unregister a service endpoint as a callback to the IPostOffice.verifyEmail(...) method
     *
     * @param endpoint  endpoint
     *
     * @return true if the callback was unregistered
     */
    @Override
    public boolean unregisterEmailVerifiedCallback(com.elralix.mrsoa.service.ServiceEndpoint endpoint) {
        // The qualified name is needed for the same reason as in registerEmailVerifiedCallback:
        // the parameter hides the static endpoint.
        return (Boolean)ServiceMessage.send(PostOfficeServiceClientProxy.endpoint, "unregisterEmailVerifiedCallback", endpoint);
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
        // From here on there is no parameter named endpoint, so the bare name is the static field.
        return (com.elralix.http.domain.HttpResponse)ServiceMessage.send(endpoint, "doGet", httpRequest);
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
        return (com.elralix.http.domain.HttpResponse)ServiceMessage.send(endpoint, "doPost", httpRequest);
    }
  
    /**
     * Provides the HTTP GET entry point for the VerifyEmailServletAbstract servlet. Essentially,
     * the HTTP GET handler returns a static HTML page posting to the PostOfficeDelegateServlet
     * with the proper encrypted parameters in order to complete the verification process.
     *
     * @param httpRequest  httpRequest
     */
    @Override
    public com.elralix.http.domain.HttpResponse doGetVerifyEmail(com.elralix.http.domain.HttpRequest httpRequest) {
        return (com.elralix.http.domain.HttpResponse)ServiceMessage.send(endpoint, "doGetVerifyEmail", httpRequest);
    }
  
    /**
     * Provides the HTTP POST entry point for the PostOfficeDelegateServlet servlet.
     * <br><br>
     * The PostOfficeDelegateServlet performs the following checks...
     * <ol>
     * <li> Is this a GET or a POST?
     * <li> If POST, are all the needed post variables present?
     * <li> Was the verify email destination (i.e. UID) successfully decrypted for the given appId?
     * <li> Is the hash value attached to the request (which was originally generated by ServletUtil.getVerifyRequestHash(...)) correct?
     * <li> Has verified=true or false been specified? Was verified successfully parsed from the request?
     * <li> Has this endpoint been registered for a response (i.e. set by PostOfficeService.setVerifyEmailResponseServiceEndpoint(...))?
     * <li> Has this Subscriber already been notified (i.e. prevents reverification of the same email address and duplication of email notifications)?
     * </ol>
     * If one or more of the above checks fail, then we return the proper HTTP response. Otherwise we continue below...
     * <br><br>
     * Finally, we use RPC to notify the email verified service registered in PostOfficeService.registerEmailVerifiedCallback(...).
     * Pending the outcome of the RPC, we return the corresponding static response page (i.e. success.html or oops.html);
     *
     * @param httpRequest  httpRequest
     */
    @Override
    public com.elralix.http.domain.HttpResponse doPostVerifyEmail(com.elralix.http.domain.HttpRequest httpRequest) {
        return (com.elralix.http.domain.HttpResponse)ServiceMessage.send(endpoint, "doPostVerifyEmail", httpRequest);
    }
  
    /**
     * Initiates the verification process for a given appId, subscriberId and emailAddress pair using the given subject
     * and email body. These parameters will determine which strings we use for sender and reply-to addresses.
     * This will most likely be an address under your HostUtil.getUrlSpace(). If this URL space is served by a Windows
     * machine then the PostOfficeServiceVerifyServlet MUST come after anything in this URL space which is likely to
     * be a directory, otherwise the call will be redirected to a folder (with this servlet in it) with a trailing slash.
     * <br><br>
     * For example:
     * <br><br>
     * If myVerifyRequest arrives at PostOfficeService on a Windows machine with httpRequest.getPathInfo() or
     * httpRequest.getRequestURI() returning "/userspace/" then that request will be redirected to a hard-coded servlet
     * location in the "/postofficedelegate/" folder with a version number appended to the path.
     * <br><br>
     * However, if the request URI is "/email/init/" then the redirect will be to the more reasonable location "/email/verify/".
     *
     * @param appId  appId
     * @param subscriberId  subscriberId
     * @param emailAddress  emailAddress
     * @param emailSubject  emailSubject
     * @param emailBody  emailBody
     * @param language  2-digit language code
     *
     * @throws PostOfficeException
     */
    @Override
    public void verifyEmail(int appId, int subscriberId, java.lang.String emailAddress, java.lang.String emailSubject, java.lang.String emailBody, java.lang.String language) throws PostOfficeException{
        // The six arguments go in declared order, and language comes last. Swapping emailSubject
        // and emailBody would still compile, since both are String.
        ServiceMessage.send(endpoint, "verifyEmail", appId, subscriberId, emailAddress, emailSubject, emailBody, language);
    }
  
    /**
     * Sends an email with the specified parameters.
     * <br><br>
     * Note: The only difference between this and sendTemplateEmail is that this method does not perform any
     * looping through images, files or recipients properties. They are all passed on as is.
     *
     * @param email  email
     *
     * @throws PostOfficeException
     */
    @Override
    public void sendEmail(com.elralix.commons.postoffice.service.Email email) throws PostOfficeException{
        ServiceMessage.send(endpoint, "sendEmail", email);
    }
  
    /**
     * Takes the specified TemplateEmail object, replaces all the tokens in the body and sends out the resulting
     * Email object. Effectively, this is a convenience class. The benefit is that it allows us to keep most of
     * the email code, logic and typing on the server side.
     *
     * @param templateEmail  templateEmail
     * @param appId  appId
     * @param language  2-digit language code
     *
     * @throws PostOfficeException
     */
    @Override
    public void sendTemplateEmail(com.elralix.commons.postoffice.service.TemplateEmail templateEmail, int appId, java.lang.String language) throws PostOfficeException{
        // The message carries the template, appId and language in that order.
        ServiceMessage.send(endpoint, "sendTemplateEmail", templateEmail, appId, language);
    }
  
    /**
     * Returns whether there exists an opt-out entry for the recipientAddress or senderAddress.<br><br>
     *
     * Note: In the case where both parameters are non-null, this method will return true if an opt-out entry is
     * found for the recipientAddress or for all senders to the given recipientAddress. Let's say the members of a
     * football team opt out from receiving emails from their coach. Then, instead of opting out one-by-one, each player
     * can simply opt out from all emails sent to his address.
     *
     * Important: If both parameters happen to be non-null, then you will be checking for an opt-out from either
     * recipientAddress or for the given recipientAddress from all senders (senderAddress=ALL_SENDER_ADDRESSES).
     * <br><br>
     * Note: Addresses are compared lower-cased.
     *
     * @param senderAddress  senderAddress
     * @param recipientAddress  recipientAddress
     *
     * @return True if the given recipient has opted out
     */
    @Override
    public boolean isEmailOptedOut(java.lang.String senderAddress, java.lang.String recipientAddress) {
        // A null reply would throw NullPointerException when the Boolean is unboxed.
        return (Boolean)ServiceMessage.send(endpoint, "isEmailOptedOut", senderAddress, recipientAddress);
    }
  
    /**
     * See isEmailOptedOut(String senderAddress, String recipientAddress)
     *
     * @param recipientAddress  recipientAddress
     *
     * @return True if the given recipient has opted out
     */
    @Override
    public boolean isEmailOptedOut(java.lang.String recipientAddress) {
        // This overload sends the same method name as the two-argument form. Only the argument
        // count tells the service which one is meant.
        return (Boolean)ServiceMessage.send(endpoint, "isEmailOptedOut", recipientAddress);
    }
  
    /**
     * Creates a new opt-out entry for the given senderAddress and recipientAddress pair.<br><br>
     *
     * The purpose is to not send an email to recipientAddress (if all succeed). The reasons for this could be that they...
     * <ol>
     * <li> have entered an invalid email address and therefore can not be reached
     * <li> have opted out from receiving any and/or all emails from senderAddress
     * <li> have opted out from receiving any and/or all emails from any application of ours
     * </ol>
     *
     * Note: Addresses are compared lower-cased.
     *
     * @param senderAddress  senderAddress
     * @param recipientAddress  recipientAddress
     */
    @Override
    public void addEmailOptout(java.lang.String senderAddress, java.lang.String recipientAddress) {
        ServiceMessage.send(endpoint, "addEmailOptout", senderAddress, recipientAddress);
    }
  
    /**
     * Removes any and all opt-out entries for the given senderAddress and recipientAddress pair.
     *
     * Note: Addresses are compared lower-cased.
     *
     * @param senderAddress  senderAddress
     * @param recipientAddress  recipientAddress
     */
    @Override
    public void removeEmailOptout(java.lang.String senderAddress, java.lang.String recipientAddress) {
        // The two-argument and one-argument removeEmailOptout share one method name. They are told
        // apart only by the number of arguments sent.
        ServiceMessage.send(endpoint, "removeEmailOptout", senderAddress, recipientAddress);
    }
  
    /**
     * Removes any and all opt-outs for the given recipientAddress.
     * <br><br>
     * Note: Addresses are compared lower-cased.
     *
     * @param recipientAddress  recipientAddress
     */
    @Override
    public void removeEmailOptout(java.lang.String recipientAddress) {
        ServiceMessage.send(endpoint, "removeEmailOptout", recipientAddress);
    }
  
    @Override
    public ServiceEndpoint getEndpoint() {
        // This returns the shared static endpoint, not a copy.
        return endpoint;
    }
}
