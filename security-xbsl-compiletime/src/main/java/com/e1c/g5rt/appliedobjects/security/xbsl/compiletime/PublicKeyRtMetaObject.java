package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class PublicKeyRtMetaObject extends RtMetaObject<IPublicKeyBslInterface<?>> {

    public PublicKeyRtMetaObject(IPublicKeyBslInterface<?> bslInterface) {
        super(bslInterface);
    }
}
