/*
 * Has the same remote operations, namespace and service name as the plain message-buffer proxy,
 * but every call goes through ServiceMessage.sendFast instead of send. Each method forwards its
 * operation name and arguments in parameter order over one static endpoint. The constructors can
 * call waitForServiceRegistration first.
 */
package clientproxy.webcollectormessagebuffer;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

public class WebCollectorMessageBufferFastClientProxy implements IMrSoaProxy {

    static public final ServiceEndpoint endpoint = makeEndpoint();

    public WebCollectorMessageBufferFastClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Passing false skips the waitForServiceRegistration call that the no-argument constructor
     * always makes.
     */
    public WebCollectorMessageBufferFastClientProxy(boolean wait) {
        if (wait) {
            ServiceMessage.waitForServiceRegistration(endpoint);
        }
    }

    private static ServiceEndpoint makeEndpoint() {
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("default");
        ep.setServiceName("WebCollectorMessageBuffer");
        return ep;
    }

    public void removeMessages(int secret, java.util.List<com.elralix.webcollector.message.CollectorMessage> messages, boolean storeProcessingTime) {
        ServiceMessage.sendFast(endpoint, "removeMessages", secret, messages, storeProcessingTime);
    }

    public void removeMessage(int secret,com.elralix.webcollector.message.CollectorMessage message, boolean storeProcessingTime) {
        ServiceMessage.sendFast(endpoint, "removeMessage", secret, message, storeProcessingTime);
    }

    public boolean retryMessage(int secret,com.elralix.webcollector.message.CollectorMessage message, int maxRetries) {
        // The cast unboxes the Object reply, so a null or non-Boolean result throws rather than
        // yielding false.
        return (boolean) ServiceMessage.sendFast(endpoint, "retryMessage", secret, message, maxRetries);
    }

    @Override
    public ServiceEndpoint getEndpoint() { return endpoint; }
}
