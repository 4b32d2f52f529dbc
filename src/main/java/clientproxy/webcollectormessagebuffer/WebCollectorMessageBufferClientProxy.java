package clientproxy.webcollectormessagebuffer;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

public class WebCollectorMessageBufferClientProxy implements IMrSoaProxy {

    /**
     * Built once when the class loads and shared by every instance, so all calls and getEndpoint
     * use this one object.
     */
    static public final ServiceEndpoint endpoint = makeEndpoint();

    public WebCollectorMessageBufferClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    public WebCollectorMessageBufferClientProxy(boolean wait) {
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
        ServiceMessage.send(endpoint, "removeMessages", secret, messages, storeProcessingTime);
    }

    public void removeMessage(int secret,com.elralix.webcollector.message.CollectorMessage message, boolean storeProcessingTime) {
        ServiceMessage.send(endpoint, "removeMessage", secret, message, storeProcessingTime);
    }

    /**
     * The reply arrives as Object and the cast unboxes it, so a null or non-Boolean reply throws
     * instead of returning.
     */
    public boolean retryMessage(int secret,com.elralix.webcollector.message.CollectorMessage message, int maxRetries) {
        return (boolean) ServiceMessage.send(endpoint, "retryMessage", secret, message, maxRetries);
    }

    @Override
    public ServiceEndpoint getEndpoint() { return endpoint; }
}
