/*
 * Creates secure connection parameters for scripts and exposes their certificate store and the
 * flag that skips certificate checking. A store can be given explicitly, or ctor falls back to the
 * system store.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.runtime.CertificateStore;
import com.e1c.g5rt.appliedobjects.security.runtime.SecureConnectionParams;
import com.e1c.g5rt.appliedobjects.security.runtime.SystemCertificateStore;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ISecureConnectionParamsBslInterface;

public final class SecureConnectionParamsBslAdapter implements ISecureConnectionParamsBslInterface<SecureConnectionParams, CertificateStore> {

    @Override
    public SecureConnectionParams ctorWithStore(CertificateStore storage) {
        return new SecureConnectionParams(storage);
    }

    /**
     * Without an argument, every SecureConnectionParams built here is backed by the single
     * SystemCertificateStore.INSTANCE.
     */
    @Override
    public SecureConnectionParams ctor() {
        return new SecureConnectionParams(SystemCertificateStore.INSTANCE);
    }

    @Override
    public CertificateStore getCertificateStore(SecureConnectionParams receiver) {
        return receiver.getStore();
    }

    @Override
    public boolean getWithoutCertificateCheck(SecureConnectionParams receiver) {
        return receiver.getWithoutCertificateCheck();
    }

    @Override
    public void setWithoutCertificateCheck(SecureConnectionParams receiver, boolean value) {
        receiver.setWithoutCertificateCheck(value);
    }
}
