// Stand-in for TakePhoto 4.x (com.jph.takephoto.permission.TakePhotoInvocationHandler): wraps a
// TakePhoto so that the calls needing permissions first ask the InvokeListener; a call answered
// WAIT is not made now (PermissionManager.handlePermissionsResult makes it once granted).
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TakePhotoInvocationHandler implements InvocationHandler {

    private final InvokeListener listener;
    private Object delegate;

    private TakePhotoInvocationHandler(InvokeListener listener) {
        this.listener = listener;
    }

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler(listener);
    }

    /** Returns a proxy with the interfaces of delegate (cast it to TakePhoto). */
    public Object bind(Object delegate) {
        this.delegate = delegate;
        return Proxy.newProxyInstance(delegate.getClass().getClassLoader(), delegate.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (PermissionManager.permissionsOf(method).length > 0) {
            PermissionManager.TPermissionType type = listener.invoke(new InvokeParam(delegate, method, args));
            if (type == PermissionManager.TPermissionType.WAIT || type == PermissionManager.TPermissionType.DENIED) {
                return null;
            }
        }
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
