package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.xbsl.api.IMetaObject;

/**
 * Meta object of a security type: gives the host the adapter that serves the type's members.
 */
public abstract class RtMetaObject<T> implements IMetaObject {
    private final T bslInterface;

    protected RtMetaObject(T bslInterface) {
        this.bslInterface = bslInterface;
    }

    @Override
    public T getBslInterface() {
        return bslInterface;
    }
}
