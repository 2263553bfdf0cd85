package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public final class Pkcs12KeyStoreRtMetaObject extends RtMetaObject<Pkcs12KeyStoreBslInterface<?, ?>> {

    public Pkcs12KeyStoreRtMetaObject(Pkcs12KeyStoreBslInterface<?, ?> bslInterface) {
        super(bslInterface);
    }
}
