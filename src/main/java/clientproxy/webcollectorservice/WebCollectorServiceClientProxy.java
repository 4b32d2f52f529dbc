/*
 * Implements IWebCollectorService by forwarding every interface method to the WebCollectorService
 * in namespace "default" through ServiceMessage.send, so callers can hold the interface type while
 * the work happens elsewhere. Arguments travel in parameter order after a string operation name,
 * and void methods discard whatever send returns. All instances share a single static endpoint.
 * Construction calls waitForServiceRegistration on it unless the boolean constructor is given
 * false.
 */
package clientproxy.webcollectorservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.webcollector.service.IWebCollectorService;

public class WebCollectorServiceClientProxy implements IMrSoaProxy, IWebCollectorService {

    static public final ServiceEndpoint endpoint = makeEndpoint();

    public WebCollectorServiceClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    public WebCollectorServiceClientProxy(boolean wait) {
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
        // The operation name is a literal, so renaming the interface method leaves this string,
        // and the remote call it names, unchanged.
        ServiceMessage.send(endpoint, "registerMessageTypeHandler", collectorPath, messageType, messageTypeHandlerEndpoint);
    }

    @Override
    public void unregisterMessageTypeHandler(java.lang.String messageType) {
        ServiceMessage.send(endpoint, "unregisterMessageTypeHandler", messageType);
    }

    @Override
    public void onServiceStart() throws java.io.IOException {
        ServiceMessage.send(endpoint, "onServiceStart");
    }

    @Override
    public void onServiceStop() {
        ServiceMessage.send(endpoint, "onServiceStop");
    }

    @Override
    public java.lang.String addMessageToBuffer(com.elralix.webcollector.message.CollectorMessage message) {
        // The Object reply is cast to String, so null passes through and a reply of any other type
        // throws ClassCastException here.
        return (java.lang.String) ServiceMessage.send(endpoint, "addMessageToBuffer", message);
    }

    @Override
    public ServiceEndpoint getEndpoint() { return endpoint; }
}
