package com.syrira.syriraSDK.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Routes every call on a generated interface proxy to native code, together with the pointer it
 * was built with.
 */
public class NativeProxyHelper implements InvocationHandler {
    private long pointer;
    private String interfaceName;

    protected static native void NativeCallback(String interfaceName, long pointer, String methodName, Object[] args);

    public NativeProxyHelper(String interfaceName, long pointer) {
        this.interfaceName = interfaceName;
        this.pointer = pointer;
    }

    /**
     * Build proxy for the specific interface
     *
     * @param interfaceName interface name
     * @param pointer       native pointer passed back to the callback on every invocation
     * @return The proxy of the class, or null if the interface is not found
     */
    public static Object BuildProxy(String interfaceName, long pointer) {
        try {
            Class<?> clazz = Class.forName(interfaceName);
            return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new NativeProxyHelper(interfaceName, pointer));
        } catch (ClassNotFoundException ignored) {
        }
        return null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // hashCode, equals and toString also arrive here. Always returning null means a method
        // with a primitive return type makes the proxy throw NullPointerException.
        NativeCallback(interfaceName, pointer, method.getName(), args);
        return null;
    }
}
