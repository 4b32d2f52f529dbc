/*
 * Implements IWebDataStoreService on the client side by turning each interface call into a
 * ServiceMessage.send to the WebDataStoreService endpoint in namespace "default". Create, update
 * and create-or-update each come in Sync and Async forms, alongside read and operate calls. Every
 * one passes a literal operation name plus its arguments in parameter order. Methods with a return
 * type cast the Object reply, and void ones drop it. The endpoint is static and built once, and
 * construction can call waitForServiceRegistration on it before any request.
 */
package clientproxy.webdatastoreservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.webdatastore.service.IWebDataStoreService;

public class WebDataStoreServiceClientProxy implements IMrSoaProxy, IWebDataStoreService {

    /**
     * Every instance and getEndpoint return this one object, and makeEndpoint runs only during
     * class initialization.
     */
    static public final ServiceEndpoint endpoint = makeEndpoint();

    public WebDataStoreServiceClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    /**
     * Calls waitForServiceRegistration only when wait is true, whereas the no-argument constructor
     * always calls it.
     */
    public WebDataStoreServiceClientProxy(boolean wait) {
        if (wait) {
            ServiceMessage.waitForServiceRegistration(endpoint);
        }
    }

    private static ServiceEndpoint makeEndpoint() {
        ServiceEndpoint ep = new ServiceEndpoint();
        ep.setNamespace("default");
        ep.setServiceName("WebDataStoreService");
        return ep;
    }

    @Override
    public void onServiceStart() {
        ServiceMessage.send(endpoint, "onServiceStart");
    }

    @Override
    public void onServiceStop() {
        ServiceMessage.send(endpoint, "onServiceStop");
    }

    @Override
    public java.lang.String createObjectSync(com.elralix.webdatastore.domain.WebDataStoreObject object, int createFlags) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        // The reply is cast to String, and createFlags is forwarded as-is, with no check here on
        // its value.
        return (java.lang.String) ServiceMessage.send(endpoint, "createObjectSync", object, createFlags);
    }

    @Override
    public void createObjectAsync(com.elralix.webdatastore.domain.WebDataStoreObject object, int createFlags) {
        ServiceMessage.send(endpoint, "createObjectAsync", object, createFlags);
    }

    @Override
    public void updateObjectSync(com.elralix.webdatastore.domain.WebDataStoreObject object, int updateFlags) throws java.lang.InterruptedException, com.elralix.webdatastore.service.WebDataStoreException {
        // Has the same shape as updateObjectAsync below: the two differ only in the operation name
        // sent, and this method ignores any reply.
        ServiceMessage.send(endpoint, "updateObjectSync", object, updateFlags);
    }

    @Override
    public void updateObjectAsync(com.elralix.webdatastore.domain.WebDataStoreObject object, int updateFlags) {
        ServiceMessage.send(endpoint, "updateObjectAsync", object, updateFlags);
    }

    @Override
    public void createOrUpdateObjectSync(com.elralix.webdatastore.domain.WebDataStoreObject object, int createOrUpdateFlags) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        ServiceMessage.send(endpoint, "createOrUpdateObjectSync", object, createOrUpdateFlags);
    }

    @Override
    public void createOrUpdateObjectAsync(com.elralix.webdatastore.domain.WebDataStoreObject object, int createOrUpdateFlags) {
        ServiceMessage.send(endpoint, "createOrUpdateObjectAsync", object, createOrUpdateFlags);
    }

    @Override
    public com.elralix.webdatastore.domain.WebDataStoreObject readObject(java.lang.String objectPath) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        // Both readObject overloads send the same operation name and differ only in argument
        // count, one versus two.
        return (com.elralix.webdatastore.domain.WebDataStoreObject) ServiceMessage.send(endpoint, "readObject", objectPath);
    }

    @Override
    public com.elralix.webdatastore.domain.WebDataStoreObject readObject(java.lang.String objectPath, java.lang.Long partitionDividend) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        // partitionDividend is a boxed Long, so a null can be passed and is forwarded as the
        // second argument.
        return (com.elralix.webdatastore.domain.WebDataStoreObject) ServiceMessage.send(endpoint, "readObject", objectPath, partitionDividend);
    }

    @Override
    public void operateObjectSync(com.elralix.webdatastore.domain.WebDataStoreObject.Endpoint objectEndpoint, com.elralix.webdatastore.domain.WebDataStoreObjectOperation[] operations) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        // Unlike operateObjectAsync, this call sends no callback endpoint or passthrough string,
        // only the target and the operations.
        ServiceMessage.send(endpoint, "operateObjectSync", objectEndpoint, operations);
    }

    @Override
    public void operateObjectAsync(com.elralix.webdatastore.domain.WebDataStoreObject.Endpoint objectEndpoint, com.elralix.mrsoa.service.ServiceEndpoint serviceCallback, java.lang.String callbackPassthrough, com.elralix.webdatastore.domain.WebDataStoreObjectOperation[] operations) {
        // serviceCallback and callbackPassthrough are forwarded positionally between
        // objectEndpoint and operations, so reordering the arguments here changes what the other
        // end receives.
        ServiceMessage.send(endpoint, "operateObjectAsync", objectEndpoint, serviceCallback, callbackPassthrough, operations);
    }

    @Override
    public ServiceEndpoint getEndpoint() { return endpoint; }
}
