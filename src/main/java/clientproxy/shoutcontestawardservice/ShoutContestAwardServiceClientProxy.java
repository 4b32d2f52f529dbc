/*
 * Exposes the contest award service interface on the client side, where every method forwards its
 * own name and its arguments, in declared order, to one static endpoint:
 * "ShoutContestAwardService" version "1.0". makeEndpoint builds that endpoint once, when the class
 * loads. The constructors only choose whether to block until it is registered. Results are cast
 * from the reply to each method's declared type, and void methods discard it.
 */
package clientproxy.shoutcontestawardservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.trigger.domain.Trigger;

import java.util.List;

import tv.shout.shoutcontestaward.domain.GameInteractionEvent;
import tv.shout.shoutcontestaward.domain.GamePayout;
import tv.shout.shoutcontestaward.service.IShoutContestAwardService;

/**
 * MrSOA client proxy for ShoutContestAwardService that forwards calls with ServiceMessage.send.
 */
public class ShoutContestAwardServiceClientProxy implements IMrSoaProxy, IShoutContestAwardService {
    /**
     * Shared by every instance and mirrored in ShoutContestAwardServiceFastClientProxy. The
     * namespace here is "elralix-service", not the "default" used by the push proxies.
     */
    public static final ServiceEndpoint endpoint = makeEndpoint();

    /**
     * Constructs a proxy instance.  Waits for the service to be up if it isn't already.
     */
    public ShoutContestAwardServiceClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Constructs a proxy instance.  Optionally waits for the service to be up.
     */
    public ShoutContestAwardServiceClientProxy(boolean wait) {
        // When wait is false no registration wait happens at all, so the first call may be made
        // before the service is up.
        if (wait) {
            ServiceMessage.waitForServiceRegistration(endpoint);
        }
    }

    /**
     * Namespace, service name and version together identify the registration waited on and called.
     * ShoutContestAwardServiceFastClientProxy builds identical values.
     */
    private static ServiceEndpoint makeEndpoint() {
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("elralix-service");
        ep.setServiceName("ShoutContestAwardService");
        ep.setVersion("1.0");
        return ep;
    }

    @Override
    public void start() {
        ServiceMessage.send(endpoint, "start");
    }

    @Override
    public void stop() {
        ServiceMessage.send(endpoint, "stop");
    }

    /**
     * The Boolean cast followed by unboxing throws NullPointerException on a null reply and
     * ClassCastException on a reply of another type.
     */
    @Override
    public boolean processTriggerMessages(Trigger trigger) {
        return (Boolean) ServiceMessage.send(endpoint, "processTriggerMessages", trigger);
    }

    /**
     * The cast to a generic List is unchecked, and a null reply passes through as null. The same
     * holds for the other list-returning methods below.
     */
    @Override
    public List<GameInteractionEvent.SubscriberStats> getSubscriberStats(int subscriberId) {
        return (List<GameInteractionEvent.SubscriberStats>) ServiceMessage.send(endpoint, "getSubscriberStats", subscriberId);
    }

    @Override
    public List<GameInteractionEvent.GameBadge> getBadgesForSubscriber(int subscriberId) {
        return (List<GameInteractionEvent.GameBadge>) ServiceMessage.send(endpoint, "getBadgesForSubscriber", subscriberId);
    }

    @Override
    public List<GameInteractionEvent> getEventsForSubscriber(int subscriberId) {
        return (List<GameInteractionEvent>) ServiceMessage.send(endpoint, "getEventsForSubscriber", subscriberId);
    }

    @Override
    public List<GamePayout> getGamePayoutsForSubscriber(int subscriberId) {
        return (List<GamePayout>) ServiceMessage.send(endpoint, "getGamePayoutsForSubscriber", subscriberId);
    }

    @Override
    public void redeemGamePayout(int gamePayoutId) throws Exception {
        ServiceMessage.send(endpoint, "redeemGamePayout", gamePayoutId);
    }

    /**
     * subscriberId and amount are boxed types, so null values are accepted and passed on as they
     * are. The GamePayout cast returns null for a null reply.
     */
    @Override
    public GamePayout createGamePayout(int contextId, Integer subscriberId, String gameId, String roundId, String roundSequence, Double amount) {
        return (GamePayout) ServiceMessage.send(endpoint, "createGamePayout", contextId, subscriberId, gameId, roundId, roundSequence, amount);
    }

    @Override
    public ServiceEndpoint getEndpoint() {
        return endpoint;
    }
}
