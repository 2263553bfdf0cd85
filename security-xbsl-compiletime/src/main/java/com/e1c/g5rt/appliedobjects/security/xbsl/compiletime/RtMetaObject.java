package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.xbsl.api.IMetaObject;

/**
 * Meta object of a security type: gives the host the adapter that serves the type's members.
 */
public abstract class RtMetaObject implements IMetaObject {
    private final Object bslInterface;

    protected RtMetaObject(Object bslInterface) {
        this.bslInterface = bslInterface;
    }

    @Override
    public Object getBslInterface() {
        return bslInterface;
    }
}
