/*
 * Implements the identity service interface by turning each call into a ServiceMessage.send call
 * against one shared ServiceEndpoint, which is built once when the class loads. Each method passes
 * that endpoint, an operation name string and its own arguments in declared order. It then casts
 * whatever send returns to its declared return type, or discards the reply for void methods. No
 * instance holds state of its own: all instances use the same static endpoint, which getEndpoint
 * also hands out. The constructors only decide whether waitForServiceRegistration runs on that
 * endpoint before the new instance is returned.
 */
package clientproxy.identityservice;

import com.elralix.facebook.domain.FbSubscriber;
import com.elralix.facebook.exception.FacebookAuthenticationNeededException;
import com.elralix.facebook.exception.FacebookGeneralException;
import com.elralix.facebook.exception.FacebookUserExistsException;
import com.elralix.facebook.exception.InvalidAccessTokenException;
import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.http.domain.NotAuthorizedException;
import com.elralix.identity.domain.FacebookIdentityInfo;
import com.elralix.identity.domain.ForeignHostIdentityInfo;
import com.elralix.identity.domain.SignupData;
import com.elralix.identity.domain.Subscriber;
import com.elralix.identity.domain.SubscriberAddress;
import com.elralix.identity.domain.SubscriberEmail;
import com.elralix.identity.domain.SubscriberIdAndLanguageCode;
import com.elralix.identity.domain.SubscriberProfile;
import com.elralix.identity.domain.SubscriberSession;
import com.elralix.identity.domain.SubscriberSessionLight;
import com.elralix.identity.exception.DeviceNotFoundException;
import com.elralix.identity.exception.EmailAlreadyUsedException;
import com.elralix.identity.exception.FacebookAuthTokenNotFoundException;
import com.elralix.identity.exception.FacebookLogoutProhibitedException;
import com.elralix.identity.exception.InvalidEmailException;
import com.elralix.identity.exception.InvalidEmailPasswordException;
import com.elralix.identity.exception.InvalidSessionException;
import com.elralix.identity.exception.InvalidSubscriberUpdateException;
import com.elralix.identity.exception.MissingRequiredParameterException;
import com.elralix.identity.exception.NicknameAlreadyUsedException;
import com.elralix.identity.exception.NicknameInvalidException;
import com.elralix.identity.exception.RecruiterAlreadySetException;
import com.elralix.identity.exception.SubscriberInactiveException;
import com.elralix.identity.exception.SubscriberRequiresEulaException;
import com.elralix.identity.exception.SubscriberRequiresUpdateException;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

/**
 * Implements both the proxy contract, through start, stop and getEndpoint, and the identity
 * service contract. Every override except getEndpoint sends exactly one message, so a new
 * interface method is added by copying one line and changing the operation string, the arguments
 * and the cast.
 */
public class IdentityServiceClientProxy implements IMrSoaProxy, com.elralix.identity.service.IIdentityService
{
	/**
	 * Built by makeEndpoint during static initialization, before any constructor runs, so both
	 * constructors can already pass it to waitForServiceRegistration. Being static and final, the
	 * reference cannot be reassigned and is shared by every instance.
	 */
	public final static ServiceEndpoint endpoint = makeEndpoint();
	
	/**
	 * Each construction repeats the registration wait on the shared endpoint. The object carries
	 * no fields of its own, so one instance can serve all callers instead of creating many.
	 */
	public IdentityServiceClientProxy()
	{
		// The endpoint passed here is the static one, so the wait concerns the service's endpoint
		// rather than anything specific to this instance.
		ServiceMessage.waitForServiceRegistration(endpoint);
	}

	/**
	 * A constructor that allows you to avoid the mandatory call to waitForServiceRegistration. Mostly used when you want
	 * service registration to happen in parallel to something else, and then explicitly call waitForServiceRegistration
	 * before your first service call. However, you may just use the no-arg constructor.
	 * 
	 * @param autoWait Use true to enable auto waiting as in the no-arg constructor, otherwise use false 
	 */
	public IdentityServiceClientProxy(boolean autoWait)
	{
		// With autoWait false no statement runs at all. The first message is then sent with no
		// registration wait unless the caller performs that wait on endpoint itself.
		if (autoWait)
			ServiceMessage.waitForServiceRegistration(endpoint);
	}
		
	/**
	 * Private and called only from the initializer of endpoint. Changing any of the three strings
	 * set here changes the endpoint used by every call in this class at once.
	 */
	private static ServiceEndpoint makeEndpoint()
	{
		// A fresh ServiceEndpoint is filled through its setters and returned, so no other code can
		// observe it half-configured before the static field is assigned.
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("IdentityService");
		ep.setVersion("1.0");
		return ep;
	}

	/**
	 * start and stop send an operation with no arguments and ignore any reply.
	 */
	@Override
	public void start() { ServiceMessage.send(endpoint, "start"); }

	@Override
	public void stop() { ServiceMessage.send(endpoint, "stop"); }

	/**
	 * The request object is forwarded unchanged and the reply is cast to HttpResponse. A reply of
	 * another type fails here with ClassCastException, while a null reply passes through as null.
	 */
	@Override
	public HttpResponse doGetFb(HttpRequest req) { return (HttpResponse)ServiceMessage.send(endpoint, "doGetFb", req); }

	@Override
	public HttpResponse doPostFb(HttpRequest req) { return (HttpResponse)ServiceMessage.send(endpoint, "doPostFb", req); }

	/**
	 * Void operations drop send's return value, so a caller learns of a failure only through
	 * whatever send itself throws.
	 */
	@Override
	public void emailVerified(int subscriberId, String email) { ServiceMessage.send(endpoint, "emailVerified", subscriberId, email); }

	/**
	 * Both signup overloads use the same operation name, "signup". Only the number of arguments in
	 * the message tells them apart: three here and four in the next method.
	 */
	@Override
	public Subscriber signup(int contextId, SignupData signupData, SubscriberSession session) throws InvalidEmailException, EmailAlreadyUsedException, FacebookGeneralException, InvalidAccessTokenException, FacebookUserExistsException, InvalidSessionException, NicknameInvalidException, FacebookAuthenticationNeededException { return (Subscriber)ServiceMessage.send(endpoint, "signup", contextId, signupData, session); }

	/**
	 * encryptKey is appended as the fourth argument, after session. generateEncryptKey below
	 * returns a String of a requested length, but nothing in this class links the two calls.
	 */
	@Override
	public Subscriber signup(int contextId, SignupData signupData, SubscriberSession session, String encryptKey) throws InvalidEmailException, EmailAlreadyUsedException, FacebookGeneralException, InvalidAccessTokenException, FacebookUserExistsException, InvalidSessionException, NicknameInvalidException, FacebookAuthenticationNeededException { return (Subscriber)ServiceMessage.send(endpoint, "signup", contextId, signupData, session, encryptKey); }

	/**
	 * Unlike signup, the session comes before the signup data, both in the parameter list and in
	 * the message, so this argument order must be kept exactly when editing the call.
	 */
	@Override
	public Subscriber signupForeignHostSubscriber( int contextId, com.elralix.identity.domain.SubscriberSession subscriberSession, com.elralix.identity.domain.SignupData signupData) throws com.elralix.identity.exception.InvalidEmailException, com.elralix.identity.exception.NicknameInvalidException, com.elralix.identity.exception.EmailAlreadyUsedException, com.elralix.identity.exception.InvalidSessionException, com.elralix.identity.exception.MissingRequiredParameterException { return (Subscriber)ServiceMessage.send(endpoint, "signupForeignHostSubscriber", contextId, subscriberSession, signupData); }

	/**
	 * No range check happens here, so a zero or negative length is forwarded exactly as given.
	 */
	@Override
	public String generateEncryptKey(int length) { return (String)ServiceMessage.send(endpoint, "generateEncryptKey", length); }

	/**
	 * The password is forwarded exactly as received; this method does no hashing, trimming or
	 * validation.
	 */
	@Override
	public Subscriber authenticate(int contextId, String email, String password, SubscriberSession session) throws InvalidEmailPasswordException, SubscriberInactiveException, SubscriberRequiresEulaException, SubscriberRequiresUpdateException, InvalidSessionException { return (Subscriber)ServiceMessage.send(endpoint, "authenticate", contextId, email, password, session); }

	/**
	 * Unlike authenticate, it takes no session, and the reply is cast to String instead of
	 * Subscriber.
	 */
	@Override
	public String authenticateForToolUse(int contextId, String email, String password) throws InvalidEmailPasswordException, InvalidSessionException {	return (String)ServiceMessage.send (endpoint, "authenticateForToolUse", contextId, email, password); }

	/**
	 * The access token and app id are both Strings, sent in that order after contextId. Swapping
	 * them would still compile, so their order needs care.
	 */
	@Override
	public Subscriber authenticateViaFacebook(int contextId, String facebookAccessToken, String facebookAppId, SubscriberSession session) throws InvalidEmailPasswordException, SubscriberInactiveException, SubscriberRequiresEulaException, SubscriberRequiresUpdateException, FacebookGeneralException, InvalidAccessTokenException, InvalidSessionException, FacebookAuthenticationNeededException { return (Subscriber)ServiceMessage.send(endpoint, "authenticateViaFacebook", contextId, facebookAccessToken, facebookAppId, session); }

	/**
	 * Six arguments go out in declared order. Four of them are adjacent Strings (accessToken,
	 * email, facebookId, facebookAppId), which the compiler cannot keep apart if they are
	 * reordered.
	 */
	@Override
	public Subscriber authenticateViaFacebookOrLink(int contextId, String accessToken, String email, String facebookId, String facebookAppId, SubscriberSession session) throws InvalidEmailPasswordException, SubscriberInactiveException, SubscriberRequiresEulaException, SubscriberRequiresUpdateException, FacebookGeneralException, InvalidAccessTokenException, InvalidSessionException { return (Subscriber)ServiceMessage.send(endpoint, "authenticateViaFacebookOrLink", contextId, accessToken, email, facebookId, facebookAppId, session); }

	@Override
	public Subscriber deviceCheckin(SubscriberSession deviceSession) throws DeviceNotFoundException, InvalidSessionException { return (Subscriber)ServiceMessage.send(endpoint, "deviceCheckin", deviceSession); }

	/**
	 * Identifies what to log out by subscriberId plus deviceId rather than by a session object.
	 */
	@Override
	public void logout(int subscriberId, String deviceId) throws InvalidSessionException { ServiceMessage.send(endpoint, "logout", subscriberId, deviceId); }

	@Override
	public void updateFacebookPhotos(int subscriberId) throws NotAuthorizedException { ServiceMessage.send(endpoint, "updateFacebookPhotos", subscriberId); }

	/**
	 * Both ids are ints, so swapping subscriberId and parentId would compile and send the values
	 * in the wrong slots.
	 */
	@Override
	public void setSubscriberMintParentId(int subscriberId, int parentId) { ServiceMessage.send(endpoint, "setSubscriberMintParentId", subscriberId, parentId); }

	@Override
	public void setSubscriberNickname(int contextId, int subscriberId, String nickname) throws NicknameAlreadyUsedException, NicknameInvalidException { ServiceMessage.send(endpoint, "setSubscriberNickname", contextId, subscriberId, nickname); }

	/**
	 * The List casts here and in later methods are unchecked: only the cast to List is verified at
	 * run time. A list holding other element types fails later, with ClassCastException at the
	 * point where an element is read as FacebookIdentityInfo.
	 */
	@Override
	public List<FacebookIdentityInfo> getFacebookIntegrationInfo(int subscriberId) { return (List<FacebookIdentityInfo>)ServiceMessage.send(endpoint, "getFacebookIntegrationInfo", subscriberId); }

	@Override
	public FacebookIdentityInfo getFacebookIntegrationInfoForFacebookApp(int subscriberId, String facebookAppId) { return (FacebookIdentityInfo)ServiceMessage.send(endpoint, "getFacebookIntegrationInfoForFacebookApp", subscriberId, facebookAppId); }

	/**
	 * The list of ids comes before contextId, the reverse of most methods here, and the message
	 * keeps that order.
	 */
	@Override
	public List<SubscriberProfile> getProfileInfoForFacebookUsers(List<String> facebookUserIds, int contextId) { return (List<SubscriberProfile>)ServiceMessage.send(endpoint, "getProfileInfoForFacebookUsers", facebookUserIds, contextId); }

	/**
	 * The return type is Integer, not int, so a null reply reaches the caller as null instead of
	 * failing on unboxing.
	 */
	@Override
	public Integer getSubscriberIdFromFacebookId(String facebookId, int contextId) { return (Integer)ServiceMessage.send(endpoint, "getSubscriberIdFromFacebookId", facebookId, contextId); }

	@Override
	public List<com.elralix.identity.domain.Subscriber> getSubscribersByFacebookId(String facebookId) { return (List<com.elralix.identity.domain.Subscriber>)ServiceMessage.send(endpoint, "getSubscribersByFacebookId", facebookId); }

	@Override
	public List<FbSubscriber> getFacebookSubscribers(int subscriberId) throws FacebookAuthenticationNeededException { return (List<FbSubscriber>)ServiceMessage.send(endpoint, "getFacebookSubscribers", subscriberId); }

	@Override
	public Subscriber getSubscriberById(int subscriberId) { return (Subscriber)ServiceMessage.send(endpoint, "getSubscriberById", subscriberId); }

	@Override
	public Subscriber getSubscriberByPrimaryIdHash(String primaryIdHash) { return (Subscriber)ServiceMessage.send(endpoint, "getSubscriberByPrimaryIdHash", primaryIdHash); }

	@Override
	public List<Subscriber> getSubscribers(List<Integer> subscriberIds) { return (List<Subscriber>)ServiceMessage.send(endpoint, "getSubscribers", subscriberIds); }

	@Override
	public List<Subscriber> getSubscribersByPhones(List<String> phones) { return (List<Subscriber>)ServiceMessage.send(endpoint, "getSubscribersByPhones", phones); }

	/**
	 * contextId precedes nickname, the same order getSubscriberByEmail uses, whereas
	 * getSubscribersByEmail sends no context at all.
	 */
	@Override
	public Subscriber getSubscriberByNickname(int contextId, String nickname) { return (Subscriber)ServiceMessage.send(endpoint, "getSubscriberByNickname", contextId, nickname); }

	@Override
	public List<Subscriber> getSubscribersByEmail(String email) { return (List<Subscriber>)ServiceMessage.send(endpoint, "getSubscribersByEmail", email); }

	@Override
	public Subscriber getSubscriberByEmail(int contextId, String email) { return (Subscriber)ServiceMessage.send(endpoint, "getSubscriberByEmail", contextId, email); }

	/**
	 * This method does not itself modify the session argument; any change the caller sees comes
	 * through the returned Subscriber or through send.
	 */
	@Override
	public Subscriber getSubscriberAndUpdatedSessionByEmail(int contextId, String email, SubscriberSession session) throws SubscriberInactiveException, SubscriberRequiresUpdateException { return (Subscriber)ServiceMessage.send(endpoint, "getSubscriberAndUpdatedSessionByEmail", contextId, email, session); }

	@Override
	public Subscriber getSubscriberAndUpdatedSessionById(int subscriberId, SubscriberSession session) throws SubscriberInactiveException, SubscriberRequiresUpdateException { return (Subscriber)ServiceMessage.send(endpoint, "getSubscriberAndUpdatedSessionById", subscriberId, session); }

	@Override
	public Subscriber getSubscriberByPhone(String phone) { return (Subscriber)ServiceMessage.send(endpoint, "getSubscriberByPhone", phone); }

	@Override
	public SubscriberSession getSubscriberSession(int subscriberId, String deviceId) { return (SubscriberSession)ServiceMessage.send(endpoint, "getSubscriberSession", subscriberId, deviceId); }

	@Override
	public void addSubscriberSession(SubscriberSession subscriberSession) { ServiceMessage.send(endpoint, "addSubscriberSession", subscriberSession); }

	@Override
	public void updateSubscriber(Subscriber subscriber) throws InvalidSubscriberUpdateException, EmailAlreadyUsedException, InvalidEmailException, NicknameAlreadyUsedException, NicknameInvalidException { ServiceMessage.send(endpoint, "updateSubscriber", subscriber); }

	@Override
	public void setSubscriberEmail(int contextId, int subscriberId, String email) throws InvalidEmailException, EmailAlreadyUsedException, InvalidSubscriberUpdateException { ServiceMessage.send(endpoint, "setSubscriberEmail", contextId, subscriberId, email); }

	/**
	 * The enum value passwordScheme is sent first, ahead of subscriberId and the password.
	 */
	@Override
	public void setSubscriberPassword(PASSWORD_SCHEME passwordScheme, int subscriberId, String password) { ServiceMessage.send(endpoint, "setSubscriberPassword", passwordScheme, subscriberId, password); }

	@Override
	public void setRecruiter(int contextId, int subscriberId, String recruiterNickname) throws NicknameInvalidException, RecruiterAlreadySetException { ServiceMessage.send(endpoint, "setRecruiter", contextId, subscriberId, recruiterNickname); }

	@Override
	public void setSubscriberAddress(SubscriberAddress subscriberAddress) { ServiceMessage.send(endpoint, "setSubscriberAddress", subscriberAddress); }

	@Override
	public List<SubscriberAddress> getSubscriberAddresses(int subscriberId) { return (List<SubscriberAddress>)ServiceMessage.send(endpoint, "getSubscriberAddresses", subscriberId); }

	/**
	 * The reply is cast to Integer and unboxed into an int, so a null reply throws
	 * NullPointerException here rather than reaching the caller.
	 */
	@Override
	public int getSubscriberIdByDeviceSessionKey(String deviceId, String sessionKey, String label, String version) throws InvalidSessionException { return (Integer)ServiceMessage.send(endpoint, "getSubscriberIdByDeviceSessionKey", deviceId, sessionKey, label, version); }

	/**
	 * Takes the same four arguments as getSubscriberIdByDeviceSessionKey but returns a reference
	 * type, so a null reply is passed through rather than failing on unboxing.
	 */
	@Override
	public Subscriber getSubscriberByDeviceSessionKey(String deviceId, String sessionKey, String label, String version) throws InvalidSessionException { return (Subscriber)ServiceMessage.send(endpoint, "getSubscriberByDeviceSessionKey", deviceId, sessionKey, label, version); }

	@Override
	public List<String> findPartialNicknameMatches(String partialNickname) { return (List<String>)ServiceMessage.send(endpoint, "findPartialNicknameMatches", partialNickname); }

	/**
	 * The reply is unboxed from Boolean. A null reply throws NullPointerException in this method,
	 * and a non-Boolean reply throws ClassCastException.
	 */
	@Override
	public boolean fillNextRing(int subscriberId, int ringSubscriberId) { return (Boolean)ServiceMessage.send(endpoint, "fillNextRing", subscriberId, ringSubscriberId); }

	/**
	 * Takes no arguments, so the message carries only the endpoint and the operation name.
	 */
	@Override
	public List<Integer> getActiveSubscriberIdsWithDevice() { return (List<Integer>)ServiceMessage.send(endpoint, "getActiveSubscriberIdsWithDevice"); }

	@Override
	public List<SubscriberIdAndLanguageCode> getActiveSubscriberIdAndLanguageCodesWithDevice() { return (List<SubscriberIdAndLanguageCode>)ServiceMessage.send(endpoint, "getActiveSubscriberIdAndLanguageCodesWithDevice"); }

	/**
	 * Unboxing the Integer reply into int means a null reply fails here with NullPointerException
	 * instead of reaching the caller.
	 */
	@Override
	public int getNumberOfActiveDevicesForSubscriber(int subscriberId) { return (Integer)ServiceMessage.send(endpoint, "getNumberOfActiveDevicesForSubscriber", subscriberId); }

	@Override
	public List<SubscriberSessionLight> getSubscribersForSessionTokens(List<String> tokens) { return (List<SubscriberSessionLight>)ServiceMessage.send(endpoint, "getSubscribersForSessionTokens", tokens); }

	/**
	 * The Integer return lets a missing context id come back as null.
	 */
	@Override
	public Integer getContextIdFromDeviceId(int subscriberId, String deviceId) { return (Integer)ServiceMessage.send(endpoint, "getContextIdFromDeviceId", subscriberId, deviceId); }

	/**
	 * start and count are forwarded unchanged with no bounds check, so zero or negative values
	 * reach send as given.
	 */
	@Override
	public List<Subscriber> searchSubs(String searchPhrase, int start, int count) { return (List<Subscriber>)ServiceMessage.send(endpoint, "searchSubs", searchPhrase, start, count); }	

	@Override
	public void setSubscriberLanguageCode(int subId, String language) { ServiceMessage.send(endpoint, "setSubscriberLanguageCode", subId, language); }

	@Override
	public void clearSubscriberCache(int subId) { ServiceMessage.send(endpoint, "clearSubscriberCache", subId); }

	/**
	 * The int return unboxes the reply, so a null reply fails here. The date argument is forwarded
	 * without any null check.
	 */
	@Override
	public int getTotalSubscriberCountAsOfDate(Date date) { return (Integer)ServiceMessage.send(endpoint, "getTotalSubscriberCountAsOfDate", date); }

	/**
	 * since and until are sent in that order and are not compared here, so a reversed range is
	 * forwarded as is.
	 */
	@Override
	public List<String> getUsernamesInDateRange(Date since, Date until) { return (List<String>)ServiceMessage.send(endpoint, "getUsernamesInDateRange", since, until); }

	@Override
	public List<Integer> getAllSubscribersForContext(int contextId) { return (List<Integer>)ServiceMessage.send(endpoint, "getAllSubscribersForContext", contextId); }

	/**
	 * The String reply is returned to the caller; this proxy keeps no copy of the token or of the
	 * result.
	 */
	@Override
	public String setFacebookAccessToken(int subscriberId, String accessToken, String facebookAppId) throws FacebookGeneralException, InvalidAccessTokenException, FacebookUserExistsException, FacebookAuthenticationNeededException { return (String)ServiceMessage.send(endpoint, "setFacebookAccessToken", subscriberId, accessToken, facebookAppId); }

	@Override
	public void removeFacebookAccessToken(int subscriberId, String facebookAppId) throws FacebookLogoutProhibitedException, FacebookAuthTokenNotFoundException, URISyntaxException { ServiceMessage.send(endpoint, "removeFacebookAccessToken", subscriberId, facebookAppId); }

	@Override
	public void markPhoneAsVerified(int subscriberId) { ServiceMessage.send(endpoint, "markPhoneAsVerified", subscriberId); }

	@Override
	public void updatePhone(int subscriberId, String phone) { ServiceMessage.send(endpoint, "updatePhone", subscriberId, phone); }

	@Override
	public List<Subscriber> getSubscribersByForeignHostId(String foreignHostId) { return (List<Subscriber>)ServiceMessage.send(endpoint, "getSubscribersByForeignHostId", foreignHostId); }

	@Override
	public List<ForeignHostIdentityInfo> getForeignHostIdentityInfoList(int subscriberId) { return (List<ForeignHostIdentityInfo>)ServiceMessage.send(endpoint, "getForeignHostIdentityInfoList", subscriberId); }

	@Override
	public ForeignHostIdentityInfo getForeignHostIdentityInfoForForeignHostApp(int subscriberId, String foreignHostAppId) { return (ForeignHostIdentityInfo)ServiceMessage.send(endpoint, "getForeignHostIdentityInfoForForeignHostApp", subscriberId, foreignHostAppId); }

	/**
	 * Follows getSubscriberIdFromFacebookId: foreignHostId first, then contextId, with an Integer
	 * reply that may be null.
	 */
	@Override
	public Integer getSubscriberIdFromForeignHostId(String foreignHostId, int contextId) { return (Integer)ServiceMessage.send(endpoint, "getSubscriberIdFromForeignHostId", foreignHostId, contextId); }

	@Override
	public void deleteForeignHostMapping(String foreignHostId, int contextId) { ServiceMessage.send(endpoint, "deleteForeignHostMapping", foreignHostId, contextId); }

	@Override
	public void updateForeignHostMappingForSubscriber(int subscriberId, String foreignHostId) { ServiceMessage.send(endpoint, "updateForeignHostMappingForSubscriber", subscriberId, foreignHostId); }

	/**
	 * Sends only foreignHostId, unlike deleteForeignHostMapping above, which also sends contextId.
	 */
	@Override
	public void deleteAllForeignHostMappingsForForeignHostId(String foreignHostId) { ServiceMessage.send(endpoint, "deleteAllForeignHostMappingsForForeignHostId", foreignHostId); }

	/**
	 * Four arguments go out in declared order, with two Strings next to each other. The reply is
	 * unboxed to int after the cast, so a null reply throws NullPointerException here.
	 */
	@Override
	public int addIdentityMappingForeignHost(int subscriberId, String foreignHostId, String foreignHostAppId, int contextId) { return (Integer)ServiceMessage.send(endpoint, "addIdentityMappingForeignHost", subscriberId, foreignHostId, foreignHostAppId, contextId); }

	@Override
	public List<ForeignHostIdentityInfo> getForeignHostSubscriberIds() { return (List<ForeignHostIdentityInfo>)ServiceMessage.send(endpoint, "getForeignHostSubscriberIds"); }

	/**
	 * Sends the SubscriberEmail object whole, while verifySubscriberEmail below identifies the
	 * address by subscriberId and an email string.
	 */
	@Override
	public void addSubscriberEmail(SubscriberEmail email) { ServiceMessage.send(endpoint, "addSubscriberEmail", email); }

	@Override
	public void verifySubscriberEmail(int subscriberId, String email) { ServiceMessage.send(endpoint, "verifySubscriberEmail", subscriberId, email); }

	@Override
	public List<SubscriberEmail> getSubscriberEmails(int subscriberId) { return (List<SubscriberEmail>)ServiceMessage.send(endpoint, "getSubscriberEmails", subscriberId); }

	/**
	 * Returns the same static instance on every call and from every object without sending any
	 * message, so a caller that changes it through its setters affects all proxies.
	 */
	@Override
	public ServiceEndpoint getEndpoint() { return endpoint; }
}
