/*
 * Forwards each IIdentityService operation to a remote identity service. Each call goes through
 * ServiceMessage.sendFast with one shared endpoint, the operation name as a string literal, and
 * the caller's arguments in their declared order. The reply comes back as an Object and is cast to
 * the declared return type, while void operations ignore it. The endpoint is built once, when the
 * class is initialized, and every instance reads that same object, so instances carry no state of
 * their own and are interchangeable. Constructors can first call
 * ServiceMessage.waitForServiceRegistration on the endpoint, and the boolean constructor lets a
 * caller skip that wait.
 */
package clientproxy.identityservice;

import com.elralix.http.domain.HttpResponse;
import com.elralix.identity.service.IIdentityService;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

/**
 * Client proxy that forwards IdentityService calls to the service endpoint.
 */
public class IdentityServiceFastClientProxy implements IMrSoaProxy, IIdentityService 
{
	/**
	 * Built by makeEndpoint during class initialization, before any constructor runs, so the
	 * constructors and every forwarding method see the namespace, name and version already set.
	 * Only the field reference is final. ServiceEndpoint has setters, so changing the object
	 * through this public field would redirect every instance at once.
	 */
	public static final ServiceEndpoint endpoint = makeEndpoint();
	
	/**
	 * Construction returns only after waitForServiceRegistration on the shared endpoint has
	 * returned, so a caller using this form makes its first forwarded call after that wait.
	 */
	public IdentityServiceFastClientProxy()
	{
		ServiceMessage.waitForServiceRegistration(endpoint);
	}
	
	/**
	 * Passing true behaves exactly like the no-argument constructor. Passing false skips the wait,
	 * and nothing else about the endpoint is checked here before the instance can be used.
	 */
	public IdentityServiceFastClientProxy(boolean wait)
	{
		if (wait)
			ServiceMessage.waitForServiceRegistration(endpoint);
	}
	
	/**
	 * Fills a fresh ServiceEndpoint with namespace, service name and version. These three values
	 * are the only addressing data that every call in this class sends with, so editing any one of
	 * them changes the target of all operations together.
	 */
	private static ServiceEndpoint makeEndpoint()
	{
		ServiceEndpoint ep = new ServiceEndpoint();
		ep.setNamespace("elralix-service");
		ep.setServiceName("IdentityService");
		ep.setVersion("1.0");
		return ep;
	}
				
	/**
	 * start and stop send only the operation name, with no arguments, and return nothing to the
	 * caller; whatever sendFast returns is discarded.
	 */
	public void start()
	{
		ServiceMessage.sendFast(endpoint, "start");
	}
	public void stop()
	{
		ServiceMessage.sendFast(endpoint, "stop");
	}
	/**
	 * The HttpRequest is forwarded unchanged as the only argument, and the reply is cast to
	 * HttpResponse. A reply of any other type makes the cast throw ClassCastException inside this
	 * method, while a null reply is returned to the caller as null.
	 */
	public HttpResponse doGetFb(com.elralix.http.domain.HttpRequest request)
	{
		return (HttpResponse)ServiceMessage.sendFast(endpoint, "doGetFb", request);
	}
	/**
	 * Same shape as doGetFb, only the literal differs. The literal, not the Java method name, is
	 * what sendFast receives, so renaming this method leaves what is sent unchanged.
	 */
	public HttpResponse doPostFb(com.elralix.http.domain.HttpRequest request)
	{
		return (HttpResponse)ServiceMessage.sendFast(endpoint, "doPostFb", request);
	}
	/**
	 * subscriberId and email are sent in that order and nothing comes back to the caller.
	 */
	public void emailVerified(int subscriberId, String email)
	{
		ServiceMessage.sendFast(endpoint, "emailVerified", subscriberId, email);
	}
	/**
	 * Both signup overloads send the same literal "signup" and differ only in argument count:
	 * three here, and four in the next form, where encryptKey is appended last. The order ctx,
	 * signupData, session must be kept because sendFast receives the arguments by position. The
	 * body throws none of the listed checked exceptions itself. The clause only mirrors what the
	 * implemented interface method allows.
	 */
	public com.elralix.identity.domain.Subscriber signup(int ctx, com.elralix.identity.domain.SignupData signupData, com.elralix.identity.domain.SubscriberSession session) throws com.elralix.identity.exception.InvalidEmailException, com.elralix.identity.exception.EmailAlreadyUsedException, com.elralix.facebook.exception.FacebookGeneralException, com.elralix.facebook.exception.InvalidAccessTokenException, com.elralix.facebook.exception.FacebookUserExistsException, com.elralix.identity.exception.InvalidSessionException, com.elralix.identity.exception.NicknameInvalidException, com.elralix.facebook.exception.FacebookAuthenticationNeededException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "signup", ctx, signupData, session);
	}
	/**
	 * encryptKey is passed through exactly as given. A null key goes out as null, with no check in
	 * this method.
	 */
	public com.elralix.identity.domain.Subscriber signup(int ctx, com.elralix.identity.domain.SignupData signupData, com.elralix.identity.domain.SubscriberSession session, String encryptKey) throws com.elralix.identity.exception.InvalidEmailException, com.elralix.identity.exception.EmailAlreadyUsedException, com.elralix.facebook.exception.FacebookGeneralException, com.elralix.facebook.exception.InvalidAccessTokenException, com.elralix.facebook.exception.FacebookUserExistsException, com.elralix.identity.exception.InvalidSessionException, com.elralix.identity.exception.NicknameInvalidException, com.elralix.facebook.exception.FacebookAuthenticationNeededException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "signup", ctx, signupData, session, encryptKey);
	}
	/**
	 * Unlike signup, the session comes before signupData here, and the arguments are sent in this
	 * same order. Swapping the parameters would put each value in the other's position in the
	 * message.
	 */
	public com.elralix.identity.domain.Subscriber signupForeignHostSubscriber(int ctx, com.elralix.identity.domain.SubscriberSession subscriberSession, com.elralix.identity.domain.SignupData signupData) throws com.elralix.identity.exception.InvalidEmailException, com.elralix.identity.exception.NicknameInvalidException, com.elralix.identity.exception.EmailAlreadyUsedException, com.elralix.identity.exception.InvalidSessionException, com.elralix.identity.exception.MissingRequiredParameterException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "signupForeignHostSubscriber", ctx, subscriberSession, signupData);
	}
	/**
	 * length is sent as-is. Zero or negative values are not rejected before forwarding, and the
	 * String cast lets a null reply through.
	 */
	public String generateEncryptKey(int length)
	{
		return (String)ServiceMessage.sendFast(endpoint, "generateEncryptKey", length);
	}
	/**
	 * email, password and session are forwarded unchanged as positional arguments after ctx.
	 * Nothing in this method transforms, trims or validates them.
	 */
	public com.elralix.identity.domain.Subscriber authenticate(int ctx, String email, String password, com.elralix.identity.domain.SubscriberSession session) throws com.elralix.identity.exception.InvalidEmailPasswordException, com.elralix.identity.exception.SubscriberInactiveException, com.elralix.identity.exception.SubscriberRequiresEulaException, com.elralix.identity.exception.SubscriberRequiresUpdateException, com.elralix.identity.exception.InvalidSessionException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "authenticate", ctx, email, password, session);
	}
	/**
	 * Returns the reply cast to String rather than a Subscriber. A null reply reaches the caller
	 * as null.
	 */
	public String authenticateForToolUse(int ctx, String email, String password) throws com.elralix.identity.exception.InvalidEmailPasswordException, com.elralix.identity.exception.InvalidSessionException
	{
		return (String)ServiceMessage.sendFast(endpoint, "authenticateForToolUse", ctx, email, password);
	}
	public com.elralix.identity.domain.Subscriber authenticateViaFacebook(int ctx, String accessToken, String facebookAppId, com.elralix.identity.domain.SubscriberSession session) throws com.elralix.identity.exception.InvalidEmailPasswordException, com.elralix.identity.exception.SubscriberInactiveException, com.elralix.identity.exception.SubscriberRequiresEulaException, com.elralix.identity.exception.SubscriberRequiresUpdateException, com.elralix.facebook.exception.FacebookGeneralException, com.elralix.facebook.exception.InvalidAccessTokenException, com.elralix.identity.exception.InvalidSessionException, com.elralix.facebook.exception.FacebookAuthenticationNeededException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "authenticateViaFacebook", ctx, accessToken, facebookAppId, session);
	}
	/**
	 * Sends six arguments in the order ctx, accessToken, email, facebookId, facebookAppId,
	 * session. All but ctx are references, so nulls among them are forwarded without any check
	 * here.
	 */
	public com.elralix.identity.domain.Subscriber authenticateViaFacebookOrLink(int ctx, String accessToken, String email, String facebookId, String facebookAppId, com.elralix.identity.domain.SubscriberSession session) throws com.elralix.identity.exception.InvalidEmailPasswordException, com.elralix.identity.exception.SubscriberInactiveException, com.elralix.identity.exception.SubscriberRequiresEulaException, com.elralix.identity.exception.SubscriberRequiresUpdateException, com.elralix.facebook.exception.FacebookGeneralException, com.elralix.facebook.exception.InvalidAccessTokenException, com.elralix.identity.exception.InvalidSessionException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "authenticateViaFacebookOrLink", ctx, accessToken, email, facebookId, facebookAppId, session);
	}
	/**
	 * The session is the only argument sent, and the reply is cast to Subscriber.
	 */
	public com.elralix.identity.domain.Subscriber deviceCheckin(com.elralix.identity.domain.SubscriberSession session) throws com.elralix.identity.exception.DeviceNotFoundException, com.elralix.identity.exception.InvalidSessionException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "deviceCheckin", session);
	}
	public void logout(int subscriberId, String deviceId) throws com.elralix.identity.exception.InvalidSessionException
	{
		ServiceMessage.sendFast(endpoint, "logout", subscriberId, deviceId);
	}
	/**
	 * The body raises no NotAuthorizedException itself; it only forwards subscriberId.
	 */
	public void updateFacebookPhotos(int subscriberId) throws com.elralix.http.domain.NotAuthorizedException
	{
		ServiceMessage.sendFast(endpoint, "updateFacebookPhotos", subscriberId);
	}
	public void setSubscriberMintParentId(int subscriberId, int mintParentId)
	{
		ServiceMessage.sendFast(endpoint, "setSubscriberMintParentId", subscriberId, mintParentId);
	}
	public void setSubscriberNickname(int contextId, int subscriberId, String nickname) throws com.elralix.identity.exception.NicknameAlreadyUsedException, com.elralix.identity.exception.NicknameInvalidException
	{
		ServiceMessage.sendFast(endpoint, "setSubscriberNickname", contextId, subscriberId, nickname);
	}
	/**
	 * The cast to a List of FacebookIdentityInfo is unchecked. Because of generic erasure, only
	 * the list itself is type-checked here, so an element of another type fails later, with
	 * ClassCastException, where the caller reads it. Every List-returning method in this class has
	 * the same behaviour.
	 */
	public java.util.List<com.elralix.identity.domain.FacebookIdentityInfo> getFacebookIntegrationInfo(int subscriberId)
	{
		return (java.util.List<com.elralix.identity.domain.FacebookIdentityInfo>)ServiceMessage.sendFast(endpoint, "getFacebookIntegrationInfo", subscriberId);
	}
	public com.elralix.identity.domain.FacebookIdentityInfo getFacebookIntegrationInfoForFacebookApp(int subscriberId, String facebookAppId)
	{
		return (com.elralix.identity.domain.FacebookIdentityInfo)ServiceMessage.sendFast(endpoint, "getFacebookIntegrationInfoForFacebookApp", subscriberId, facebookAppId);
	}
	/**
	 * The caller's list of ids is handed to sendFast as given, followed by contextId. An empty
	 * list is forwarded as an empty list.
	 */
	public java.util.List<com.elralix.identity.domain.SubscriberProfile> getProfileInfoForFacebookUsers(java.util.List<String> facebookIds, int contextId)
	{
		return (java.util.List<com.elralix.identity.domain.SubscriberProfile>)ServiceMessage.sendFast(endpoint, "getProfileInfoForFacebookUsers", facebookIds, contextId);
	}
	/**
	 * The declared return type is Integer, not int, so a null reply reaches the caller as null
	 * rather than failing here. Compare getSubscriberIdByDeviceSessionKey, which unboxes.
	 */
	public Integer getSubscriberIdFromFacebookId(String facebookId, int contextId)
	{
		return (Integer)ServiceMessage.sendFast(endpoint, "getSubscriberIdFromFacebookId", facebookId, contextId);
	}
	public java.util.List<com.elralix.identity.domain.Subscriber> getSubscribersByFacebookId(String facebookId)
	{
		return (java.util.List<com.elralix.identity.domain.Subscriber>)ServiceMessage.sendFast(endpoint, "getSubscribersByFacebookId", facebookId);
	}
	public java.util.List<com.elralix.facebook.domain.FbSubscriber> getFacebookSubscribers(int subscriberId) throws com.elralix.facebook.exception.FacebookAuthenticationNeededException
	{
		return (java.util.List<com.elralix.facebook.domain.FbSubscriber>)ServiceMessage.sendFast(endpoint, "getFacebookSubscribers", subscriberId);
	}
	public com.elralix.identity.domain.Subscriber getSubscriberById(int subscriberId)
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "getSubscriberById", subscriberId);
	}
	public com.elralix.identity.domain.Subscriber getSubscriberByPrimaryIdHash(String primaryIdHash)
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "getSubscriberByPrimaryIdHash", primaryIdHash);
	}
	/**
	 * Like getSubscribersByPhones, this sends the whole list as one argument rather than one call
	 * per id.
	 */
	public java.util.List<com.elralix.identity.domain.Subscriber> getSubscribers(java.util.List<Integer> subscriberIdList)
	{
		return (java.util.List<com.elralix.identity.domain.Subscriber>)ServiceMessage.sendFast(endpoint, "getSubscribers", subscriberIdList);
	}
	public java.util.List<com.elralix.identity.domain.Subscriber> getSubscribersByPhones(java.util.List<String> phoneList)
	{
		return (java.util.List<com.elralix.identity.domain.Subscriber>)ServiceMessage.sendFast(endpoint, "getSubscribersByPhones", phoneList);
	}
	public com.elralix.identity.domain.Subscriber getSubscriberByNickname(int contextId, String nickname)
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "getSubscriberByNickname", contextId, nickname);
	}
	public java.util.List<com.elralix.identity.domain.Subscriber> getSubscribersByEmail(String email)
	{
		return (java.util.List<com.elralix.identity.domain.Subscriber>)ServiceMessage.sendFast(endpoint, "getSubscribersByEmail", email);
	}
	public com.elralix.identity.domain.Subscriber getSubscriberByEmail(int contextId, String email)
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "getSubscriberByEmail", contextId, email);
	}
	/**
	 * sessionToUpdate is sent as the third argument after contextId and email. The returned
	 * Subscriber is whatever object the reply holds.
	 */
	public com.elralix.identity.domain.Subscriber getSubscriberAndUpdatedSessionByEmail(int contextId, String email, com.elralix.identity.domain.SubscriberSession sessionToUpdate) throws com.elralix.identity.exception.SubscriberInactiveException, com.elralix.identity.exception.SubscriberRequiresUpdateException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "getSubscriberAndUpdatedSessionByEmail", contextId, email, sessionToUpdate);
	}
	public com.elralix.identity.domain.Subscriber getSubscriberAndUpdatedSessionById(int subscriberId, com.elralix.identity.domain.SubscriberSession additionalSessionToUpdate) throws com.elralix.identity.exception.SubscriberInactiveException, com.elralix.identity.exception.SubscriberRequiresUpdateException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "getSubscriberAndUpdatedSessionById", subscriberId, additionalSessionToUpdate);
	}
	public com.elralix.identity.domain.Subscriber getSubscriberByPhone(String mobilePhone)
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "getSubscriberByPhone", mobilePhone);
	}
	public com.elralix.identity.domain.SubscriberSession getSubscriberSession(int subscriberId, String deviceId)
	{
		return (com.elralix.identity.domain.SubscriberSession)ServiceMessage.sendFast(endpoint, "getSubscriberSession", subscriberId, deviceId);
	}
	/**
	 * The session object is the only argument, and no reply is passed back.
	 */
	public void addSubscriberSession(com.elralix.identity.domain.SubscriberSession session)
	{
		ServiceMessage.sendFast(endpoint, "addSubscriberSession", session);
	}
	/**
	 * The whole Subscriber object is sent in a single message, and no result is returned.
	 */
	public void updateSubscriber(com.elralix.identity.domain.Subscriber subscriber) throws com.elralix.identity.exception.InvalidSubscriberUpdateException, com.elralix.identity.exception.EmailAlreadyUsedException, com.elralix.identity.exception.InvalidEmailException, com.elralix.identity.exception.NicknameAlreadyUsedException, com.elralix.identity.exception.NicknameInvalidException
	{
		ServiceMessage.sendFast(endpoint, "updateSubscriber", subscriber);
	}
	public void setSubscriberEmail(int contextId, int subscriberId, String newEmail) throws com.elralix.identity.exception.InvalidEmailException, com.elralix.identity.exception.EmailAlreadyUsedException, com.elralix.identity.exception.InvalidSubscriberUpdateException
	{
		ServiceMessage.sendFast(endpoint, "setSubscriberEmail", contextId, subscriberId, newEmail);
	}
	/**
	 * The PASSWORD_SCHEME enum constant goes first, ahead of subscriberId and the new password,
	 * matching the parameter order.
	 */
	public void setSubscriberPassword(IIdentityService.PASSWORD_SCHEME passwordScheme, int subscriberId, String newPassword)
	{
		ServiceMessage.sendFast(endpoint, "setSubscriberPassword", passwordScheme, subscriberId, newPassword);
	}
	public void setRecruiter(int contextId, int subscriberId, String recruiterNickname) throws com.elralix.identity.exception.NicknameInvalidException, com.elralix.identity.exception.RecruiterAlreadySetException
	{
		ServiceMessage.sendFast(endpoint, "setRecruiter", contextId, subscriberId, recruiterNickname);
	}
	public void setSubscriberAddress(com.elralix.identity.domain.SubscriberAddress subscriberAddress)
	{
		ServiceMessage.sendFast(endpoint, "setSubscriberAddress", subscriberAddress);
	}
	public java.util.List<com.elralix.identity.domain.SubscriberAddress> getSubscriberAddresses(int subscriberId)
	{
		return (java.util.List<com.elralix.identity.domain.SubscriberAddress>)ServiceMessage.sendFast(endpoint, "getSubscriberAddresses", subscriberId);
	}
	/**
	 * The reply is cast to Integer and then unboxed to int. A null reply therefore throws
	 * NullPointerException here instead of reaching the caller; an Integer reply of 42, for
	 * example, returns 42. fillNextRing, getNumberOfActiveDevicesForSubscriber,
	 * getTotalSubscriberCountAsOfDate and addIdentityMappingForeignHost unbox in the same way.
	 */
	public int getSubscriberIdByDeviceSessionKey(String hid, String sessionHeader, String appPlatformId, String appVersion) throws com.elralix.identity.exception.InvalidSessionException
	{
		return (Integer)ServiceMessage.sendFast(endpoint, "getSubscriberIdByDeviceSessionKey", hid, sessionHeader, appPlatformId, appVersion);
	}
	/**
	 * Takes the same four arguments in the same order as the previous method, but casts the reply
	 * to Subscriber, so a null reply passes through.
	 */
	public com.elralix.identity.domain.Subscriber getSubscriberByDeviceSessionKey(String hid, String sessionHeader, String appPlatformId, String appVersion) throws com.elralix.identity.exception.InvalidSessionException
	{
		return (com.elralix.identity.domain.Subscriber)ServiceMessage.sendFast(endpoint, "getSubscriberByDeviceSessionKey", hid, sessionHeader, appPlatformId, appVersion);
	}
	/**
	 * q is forwarded without any length or null check, so an empty string is sent as an empty
	 * string.
	 */
	public java.util.List<String> findPartialNicknameMatches(String q)
	{
		return (java.util.List<String>)ServiceMessage.sendFast(endpoint, "findPartialNicknameMatches", q);
	}
	/**
	 * The reply is cast to Boolean and unboxed, so it must be a non-null Boolean. A null reply
	 * throws NullPointerException, and any other type throws ClassCastException.
	 */
	public boolean fillNextRing(int subscriberId, int ringSubscriberId)
	{
		return (Boolean)ServiceMessage.sendFast(endpoint, "fillNextRing", subscriberId, ringSubscriberId);
	}
	/**
	 * This operation and the next send only a name, with no arguments, and differ only in the
	 * element type the reply list is cast to.
	 */
	public java.util.List<Integer> getActiveSubscriberIdsWithDevice()
	{
		return (java.util.List<Integer>)ServiceMessage.sendFast(endpoint, "getActiveSubscriberIdsWithDevice");
	}
	public java.util.List<com.elralix.identity.domain.SubscriberIdAndLanguageCode> getActiveSubscriberIdAndLanguageCodesWithDevice()
	{
		return (java.util.List<com.elralix.identity.domain.SubscriberIdAndLanguageCode>)ServiceMessage.sendFast(endpoint, "getActiveSubscriberIdAndLanguageCodesWithDevice");
	}
	/**
	 * The Integer reply is unboxed, so a count of 0 comes back as 0, while a null reply throws
	 * NullPointerException.
	 */
	public int getNumberOfActiveDevicesForSubscriber(int subscriberId)
	{
		return (Integer)ServiceMessage.sendFast(endpoint, "getNumberOfActiveDevicesForSubscriber", subscriberId);
	}
	public java.util.List<com.elralix.identity.domain.SubscriberSessionLight> getSubscribersForSessionTokens(java.util.List<String> sessionTokens)
	{
		return (java.util.List<com.elralix.identity.domain.SubscriberSessionLight>)ServiceMessage.sendFast(endpoint, "getSubscribersForSessionTokens", sessionTokens);
	}
	/**
	 * Integer return keeps a null reply as null, so callers must handle null themselves.
	 */
	public Integer getContextIdFromDeviceId(int subscriberId, String hid)
	{
		return (Integer)ServiceMessage.sendFast(endpoint, "getContextIdFromDeviceId", subscriberId, hid);
	}
	/**
	 * page and limit are passed unchanged. For example, page 0 with limit 0 is sent as 0 and 0,
	 * since no range check is made here.
	 */
	public java.util.List<com.elralix.identity.domain.Subscriber> searchSubs(String searchTerm, int page, int limit)
	{
		return (java.util.List<com.elralix.identity.domain.Subscriber>)ServiceMessage.sendFast(endpoint, "searchSubs", searchTerm, page, limit);
	}
	public void setSubscriberLanguageCode(int subscriberId, String languageCode)
	{
		ServiceMessage.sendFast(endpoint, "setSubscriberLanguageCode", subscriberId, languageCode);
	}
	public void clearSubscriberCache(int subscriberId)
	{
		ServiceMessage.sendFast(endpoint, "clearSubscriberCache", subscriberId);
	}
	/**
	 * The Date reference is handed to sendFast as-is. The Integer reply is unboxed to int, so a
	 * null reply throws NullPointerException.
	 */
	public int getTotalSubscriberCountAsOfDate(java.util.Date asOfDate)
	{
		return (Integer)ServiceMessage.sendFast(endpoint, "getTotalSubscriberCountAsOfDate", asOfDate);
	}
	/**
	 * startDate and stopDate are sent in that order. This method does not check that startDate
	 * precedes stopDate.
	 */
	public java.util.List<String> getUsernamesInDateRange(java.util.Date startDate, java.util.Date stopDate)
	{
		return (java.util.List<String>)ServiceMessage.sendFast(endpoint, "getUsernamesInDateRange", startDate, stopDate);
	}
	public java.util.List<Integer> getAllSubscribersForContext(int contextId)
	{
		return (java.util.List<Integer>)ServiceMessage.sendFast(endpoint, "getAllSubscribersForContext", contextId);
	}
	/**
	 * Returns the reply cast to String. As in the other methods, the declared checked exceptions
	 * are never thrown by this body directly.
	 */
	public String setFacebookAccessToken(int subscriberId, String accessToken, String facebookAppId) throws com.elralix.facebook.exception.FacebookGeneralException, com.elralix.facebook.exception.InvalidAccessTokenException, com.elralix.facebook.exception.FacebookUserExistsException, com.elralix.facebook.exception.FacebookAuthenticationNeededException
	{
		return (String)ServiceMessage.sendFast(endpoint, "setFacebookAccessToken", subscriberId, accessToken, facebookAppId);
	}
	/**
	 * The clause also lists URISyntaxException, yet the body only forwards subscriberId and
	 * facebookAppId.
	 */
	public void removeFacebookAccessToken(int subscriberId, String facebookAppId) throws com.elralix.identity.exception.FacebookLogoutProhibitedException, com.elralix.identity.exception.FacebookAuthTokenNotFoundException, java.net.URISyntaxException
	{
		ServiceMessage.sendFast(endpoint, "removeFacebookAccessToken", subscriberId, facebookAppId);
	}
	public void markPhoneAsVerified(int subscriberId)
	{
		ServiceMessage.sendFast(endpoint, "markPhoneAsVerified", subscriberId);
	}
	public void updatePhone(int subscriberId, String mobilePhone)
	{
		ServiceMessage.sendFast(endpoint, "updatePhone", subscriberId, mobilePhone);
	}
	public java.util.List<com.elralix.identity.domain.Subscriber> getSubscribersByForeignHostId(String foreignHostIdentifier)
	{
		return (java.util.List<com.elralix.identity.domain.Subscriber>)ServiceMessage.sendFast(endpoint, "getSubscribersByForeignHostId", foreignHostIdentifier);
	}
	public java.util.List<com.elralix.identity.domain.ForeignHostIdentityInfo> getForeignHostIdentityInfoList(int subscriberId)
	{
		return (java.util.List<com.elralix.identity.domain.ForeignHostIdentityInfo>)ServiceMessage.sendFast(endpoint, "getForeignHostIdentityInfoList", subscriberId);
	}
	public com.elralix.identity.domain.ForeignHostIdentityInfo getForeignHostIdentityInfoForForeignHostApp(int subscriberId, String foreignHostApp)
	{
		return (com.elralix.identity.domain.ForeignHostIdentityInfo)ServiceMessage.sendFast(endpoint, "getForeignHostIdentityInfoForForeignHostApp", subscriberId, foreignHostApp);
	}
	/**
	 * Returns Integer, so a null reply is passed back unchanged, unlike the int-returning
	 * addIdentityMappingForeignHost.
	 */
	public Integer getSubscriberIdFromForeignHostId(String foreignHostSubscriberId, int contextId)
	{
		return (Integer)ServiceMessage.sendFast(endpoint, "getSubscriberIdFromForeignHostId", foreignHostSubscriberId, contextId);
	}
	/**
	 * foreignHostSubscriberId is sent first and contextId second, the reverse of the
	 * subscriber-id-first order used by updateForeignHostMappingForSubscriber.
	 */
	public void deleteForeignHostMapping(String foreignHostSubscriberId, int contextId)
	{
		ServiceMessage.sendFast(endpoint, "deleteForeignHostMapping", foreignHostSubscriberId, contextId);
	}
	public void updateForeignHostMappingForSubscriber(int subscriberId, String foreignHostSubscriberId)
	{
		ServiceMessage.sendFast(endpoint, "updateForeignHostMappingForSubscriber", subscriberId, foreignHostSubscriberId);
	}
	public void deleteAllForeignHostMappingsForForeignHostId(String foreignHostSubscriberId)
	{
		ServiceMessage.sendFast(endpoint, "deleteAllForeignHostMappingsForForeignHostId", foreignHostSubscriberId);
	}
	/**
	 * Four arguments are sent in declared order. The Integer reply is unboxed to int, so a null
	 * reply throws NullPointerException here.
	 */
	public int addIdentityMappingForeignHost(int subscriberId, String foreignHostIdentifier, String foreignHostApp, int contextId)
	{
		return (Integer)ServiceMessage.sendFast(endpoint, "addIdentityMappingForeignHost", subscriberId, foreignHostIdentifier, foreignHostApp, contextId);
	}
	/**
	 * Sends the name alone. The reply is cast, unchecked, to a List of ForeignHostIdentityInfo.
	 */
	public java.util.List<com.elralix.identity.domain.ForeignHostIdentityInfo> getForeignHostSubscriberIds()
	{
		return (java.util.List<com.elralix.identity.domain.ForeignHostIdentityInfo>)ServiceMessage.sendFast(endpoint, "getForeignHostSubscriberIds");
	}
	/**
	 * The SubscriberEmail object is the single argument, and no reply is returned.
	 */
	public void addSubscriberEmail(com.elralix.identity.domain.SubscriberEmail subscriberEmail)
	{
		ServiceMessage.sendFast(endpoint, "addSubscriberEmail", subscriberEmail);
	}
	public void verifySubscriberEmail(int subscriberId, String email)
	{
		ServiceMessage.sendFast(endpoint, "verifySubscriberEmail", subscriberId, email);
	}
	/**
	 * Like the other list queries, this returns whatever list the reply holds, with element types
	 * unchecked until read.
	 */
	public java.util.List<com.elralix.identity.domain.SubscriberEmail> getSubscriberEmails(int subscriberId)
	{
		return (java.util.List<com.elralix.identity.domain.SubscriberEmail>)ServiceMessage.sendFast(endpoint, "getSubscriberEmails", subscriberId);
	}
	/**
	 * Returns the same static ServiceEndpoint that every constructor and forwarding call uses, not
	 * a copy, so changes made through it affect all instances.
	 */
	public ServiceEndpoint getEndpoint() { return endpoint; }
}
