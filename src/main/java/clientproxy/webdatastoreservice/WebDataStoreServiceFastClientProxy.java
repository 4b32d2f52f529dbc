/*
 * Mirrors the plain WebDataStoreService proxy, with the same namespace and service name, but sends
 * every call through ServiceMessage.sendFast instead of send. Each IWebDataStoreService method
 * forwards a literal operation name and its arguments in parameter order over one static endpoint
 * built at class load. The readObject overloads and createObjectSync cast the Object reply to
 * their declared types, while void methods discard it. The constructors can call
 * waitForServiceRegistration on that endpoint first.
 */
package clientproxy.webdatastoreservice;

import com.elralix.mrsoa.service.IMrSoaProxy;
import com.elralix.mrsoa.service.ServiceEndpoint;
import com.elralix.mrsoa.service.ServiceMessage;
import com.elralix.webdatastore.service.IWebDataStoreService;

public class WebDataStoreServiceFastClientProxy implements IMrSoaProxy, IWebDataStoreService {

    /**
     * This is a separate ServiceEndpoint from the plain proxy's, though both are set to the same
     * namespace and service name.
     */
    static public final ServiceEndpoint endpoint = makeEndpoint();

    /**
     * Always calls waitForServiceRegistration; the boolean constructor with false skips it.
     */
    public WebDataStoreServiceFastClientProxy() {
        ServiceMessage.waitForServiceRegistration(endpoint);
    }

    public WebDataStoreServiceFastClientProxy(boolean wait) {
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
        ServiceMessage.sendFast(endpoint, "onServiceStart");
    }

    @Override
    public void onServiceStop() {
        ServiceMessage.sendFast(endpoint, "onServiceStop");
    }

    @Override
    public java.lang.String createObjectSync(com.elralix.webdatastore.domain.WebDataStoreObject object, int createFlags) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        // A reply that is not a String throws ClassCastException at this cast, while null passes
        // through.
        return (java.lang.String) ServiceMessage.sendFast(endpoint, "createObjectSync", object, createFlags);
    }

    @Override
    public void createObjectAsync(com.elralix.webdatastore.domain.WebDataStoreObject object, int createFlags) {
        ServiceMessage.sendFast(endpoint, "createObjectAsync", object, createFlags);
    }

    @Override
    public void updateObjectSync(com.elralix.webdatastore.domain.WebDataStoreObject object, int updateFlags) throws java.lang.InterruptedException, com.elralix.webdatastore.service.WebDataStoreException {
        // updateObjectSync declares InterruptedException and WebDataStoreException, yet this body
        // only forwards the call and ignores any reply.
        ServiceMessage.sendFast(endpoint, "updateObjectSync", object, updateFlags);
    }

    @Override
    public void updateObjectAsync(com.elralix.webdatastore.domain.WebDataStoreObject object, int updateFlags) {
        ServiceMessage.sendFast(endpoint, "updateObjectAsync", object, updateFlags);
    }

    @Override
    public void createOrUpdateObjectSync(com.elralix.webdatastore.domain.WebDataStoreObject object, int createOrUpdateFlags) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        ServiceMessage.sendFast(endpoint, "createOrUpdateObjectSync", object, createOrUpdateFlags);
    }

    @Override
    public void createOrUpdateObjectAsync(com.elralix.webdatastore.domain.WebDataStoreObject object, int createOrUpdateFlags) {
        ServiceMessage.sendFast(endpoint, "createOrUpdateObjectAsync", object, createOrUpdateFlags);
    }

    @Override
    public com.elralix.webdatastore.domain.WebDataStoreObject readObject(java.lang.String objectPath) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        // This is the single-argument overload: both readObject forms send "readObject" and differ
        // only in how many arguments follow.
        return (com.elralix.webdatastore.domain.WebDataStoreObject) ServiceMessage.sendFast(endpoint, "readObject", objectPath);
    }

    @Override
    public com.elralix.webdatastore.domain.WebDataStoreObject readObject(java.lang.String objectPath, java.lang.Long partitionDividend) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        // The reply is cast to WebDataStoreObject, and a null partitionDividend is forwarded as
        // the second argument.
        return (com.elralix.webdatastore.domain.WebDataStoreObject) ServiceMessage.sendFast(endpoint, "readObject", objectPath, partitionDividend);
    }

    @Override
    public void operateObjectSync(com.elralix.webdatastore.domain.WebDataStoreObject.Endpoint objectEndpoint, com.elralix.webdatastore.domain.WebDataStoreObjectOperation[] operations) throws com.elralix.webdatastore.service.WebDataStoreException, java.lang.InterruptedException {
        // Unlike operateObjectAsync, this call carries no callback or passthrough; only the target
        // endpoint and the operations array are sent.
        ServiceMessage.sendFast(endpoint, "operateObjectSync", objectEndpoint, operations);
    }

    @Override
    public void operateObjectAsync(com.elralix.webdatastore.domain.WebDataStoreObject.Endpoint objectEndpoint, com.elralix.mrsoa.service.ServiceEndpoint serviceCallback, java.lang.String callbackPassthrough, com.elralix.webdatastore.domain.WebDataStoreObjectOperation[] operations) {
        // Argument order here defines what the receiving side gets, so keep it aligned with the
        // interface parameter order.
        ServiceMessage.sendFast(endpoint, "operateObjectAsync", objectEndpoint, serviceCallback, callbackPassthrough, operations);
    }

    @Override
    public ServiceEndpoint getEndpoint() { return endpoint; }
}
