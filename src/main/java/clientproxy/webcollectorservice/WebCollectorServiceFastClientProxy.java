/*
 * Fast variant of the WebCollectorService proxy: it implements the same interface against the same
 * namespace and service name, but routes each call through ServiceMessage.sendFast. Every method
 * passes a literal operation name followed by its arguments in parameter order, using one static
 * endpoint built at class load. The no-argument constructor always calls
 * waitForServiceRegistration on it, and the boolean constructor does so only when wait is true.
 */
package clientproxy.webcollectorservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.webcollector.service.IWebCollectorService;

public class WebCollectorServiceFastClientProxy implements IMrSoaProxy, IWebCollectorService {

    static public final ServiceEndpoint endpoint = makeEndpoint();

    public WebCollectorServiceFastClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    public WebCollectorServiceFastClientProxy(boolean wait) {
        if (wait) {
            ServiceMessage.waitForServiceRegistration(endpoint);
        }
    }

    private static ServiceEndpoint makeEndpoint() {
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("default");
        ep.setServiceName("WebCollectorService");
        return ep;
    }

    @Override
    public void registerMessageTypeHandler(com.elralix.webcollector.service.IWebCollectorService.CollectorEndpoint collectorPath, java.lang.String messageType, com.elralix.mrsoa.service.ServiceEndpoint messageTypeHandlerEndpoint) {
        ServiceMessage.sendFast(endpoint, "registerMessageTypeHandler", collectorPath, messageType, messageTypeHandlerEndpoint);
    }

    @Override
    public void unregisterMessageTypeHandler(java.lang.String messageType) {
        ServiceMessage.sendFast(endpoint, "unregisterMessageTypeHandler", messageType);
    }

    @Override
    public void onServiceStart() throws java.io.IOException {
        // onServiceStart declares IOException, but this body only forwards the call, with no
        // arguments after the operation name.
        ServiceMessage.sendFast(endpoint, "onServiceStart");
    }

    @Override
    public void onServiceStop() {
        ServiceMessage.sendFast(endpoint, "onServiceStop");
    }

    @Override
    public java.lang.String addMessageToBuffer(com.elralix.webcollector.message.CollectorMessage message) {
        // Casts the Object reply to String, so null passes through and any other type throws
        // ClassCastException.
        return (java.lang.String) ServiceMessage.sendFast(endpoint, "addMessageToBuffer", message);
    }

    @Override
    public ServiceEndpoint getEndpoint() { return endpoint; }
}
