/*
 * Talks to the same remote EpsHttpConnectorService, with the same namespace and service name as
 * the plain client proxy, but every call goes through ServiceMessage.sendFast instead of send.
 * Each method passes its own name as the operation string, plus its arguments in order, and casts
 * the reply. The static endpoint is set up at class load, so both constructors can hand it to
 * waitForServiceRegistration.
 */
package clientproxy.epshttpconnectorservice;

import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

public class EpsHttpConnectorServiceFastClientProxy implements IMrSoaProxy {
    public final static ServiceEndpoint endpoint = makeEndpoint();

    public EpsHttpConnectorServiceFastClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * With synch false the constructor does no waiting at all.
     */
    public EpsHttpConnectorServiceFastClientProxy(boolean synch) {
        if (synch) {
            ServiceMessage.waitForServiceRegistration(endpoint);
        }
    }

    private static ServiceEndpoint makeEndpoint() {
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("phoenix-service");
        ep.setServiceName("EpsHttpConnectorService");
        return ep;
    }
    public boolean registerHttpCallback(ServiceEndpoint callbackEndpoint,String remoteGetMethod,String remotePostMethod,String requestPathPattern,String callbackValue) {
        // The five arguments go in the order written here. The cast to boolean unboxes, so a null
        // reply would throw NullPointerException.
        return (boolean)ServiceMessage.sendFast(endpoint, "registerHttpCallback",callbackEndpoint,remoteGetMethod,remotePostMethod,requestPathPattern,callbackValue);
    }

    public boolean unregisterHttpCallback(String requestPathPattern) {
        return (boolean)ServiceMessage.sendFast(endpoint, "unregisterHttpCallback",requestPathPattern);
    }

    public HttpResponse handleGetRequest(String appName,HttpRequest httpRequest) {
        return (HttpResponse)ServiceMessage.sendFast(endpoint, "handleGetRequest",appName,httpRequest);
    }

    public HttpResponse handlePostRequest(String appName,HttpRequest httpRequest) {
        return (HttpResponse)ServiceMessage.sendFast(endpoint, "handlePostRequest",appName,httpRequest);
    }

    @Override
    public ServiceEndpoint getEndpoint() {
        return endpoint;
    }
}
