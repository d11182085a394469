// Stand-in for the host platform: the host's services by interface; each call goes to the service registered in the
// one registry under ("bos", the interface's simple name).
package kd.bos.service;

import java.lang.reflect.Proxy;

import kd.bos.host.Host;

public final class ServiceFactory {
    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> serviceInterface) {
        return serviceInterface.cast(Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[] {serviceInterface},
            (proxy, method, args) -> Host.invoke("bos", serviceInterface.getSimpleName(), method.getName(), args)));
    }
}
