package clientproxy.epshttpconnectorservice;

import com.elralix.http.domain.HttpRequest;
import com.elralix.http.domain.HttpResponse;
import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;

public class EpsHttpConnectorServiceClientProxy implements IMrSoaProxy {
    /**
     * Shared by every instance; only namespace and service name are set, with no version.
     */
    public final static ServiceEndpoint endpoint = makeEndpoint();

    public EpsHttpConnectorServiceClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Passing false skips the registration wait, so construction returns at once.
     */
    public EpsHttpConnectorServiceClientProxy(boolean synch) {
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
        // The (boolean) cast unboxes the reply, so a null reply throws NullPointerException and a
        // non-Boolean reply throws ClassCastException.
        return (boolean)ServiceMessage.send(endpoint, "registerHttpCallback",callbackEndpoint,remoteGetMethod,remotePostMethod,requestPathPattern,callbackValue);
    }

    public boolean unregisterHttpCallback(String requestPathPattern) {
        return (boolean)ServiceMessage.send(endpoint, "unregisterHttpCallback",requestPathPattern);
    }

    public HttpResponse handleGetRequest(String appName,HttpRequest httpRequest) {
        return (HttpResponse)ServiceMessage.send(endpoint, "handleGetRequest",appName,httpRequest);
    }

    public HttpResponse handlePostRequest(String appName,HttpRequest httpRequest) {
        return (HttpResponse)ServiceMessage.send(endpoint, "handlePostRequest",appName,httpRequest);
    }

    @Override
    public ServiceEndpoint getEndpoint() {
        return endpoint;
    }
}
