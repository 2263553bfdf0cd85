package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class PrivateKeyRtMetaObject extends RtMetaObject<IPrivateKeyBslInterface<?>> {

    public PrivateKeyRtMetaObject(IPrivateKeyBslInterface<?> bslInterface) {
        super(bslInterface);
    }
}
