/*
 * Settings for a secure connection: a certificate store fixed at construction, plus a
 * withoutCertificateCheck flag that starts false and can be changed later.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

public final class SecureConnectionParams {
    private final CertificateStore store;
    private boolean withoutCertificateCheck;

    public SecureConnectionParams(CertificateStore store) {
        this.store = store;
    }

    public CertificateStore getStore() {
        return store;
    }

    public boolean getWithoutCertificateCheck() {
        return withoutCertificateCheck;
    }

    public void setWithoutCertificateCheck(boolean withoutCertificateCheck) {
        this.withoutCertificateCheck = withoutCertificateCheck;
    }
}
