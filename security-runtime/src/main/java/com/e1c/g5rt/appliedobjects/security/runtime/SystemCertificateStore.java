/*
 * Supplies one shared CertificateStore over the trust store file chosen from system properties.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

/**
 * The JVM's trusted certificates: its default trust store, loaded once.
 */
public final class SystemCertificateStore extends CertificateStore {
    /**
     * Created during class initialization, so a load failure shows up on first use of the class.
     */
    public static final SystemCertificateStore INSTANCE = new SystemCertificateStore();

    private SystemCertificateStore() {
        super(load());
    }

    private static KeyStore load() {
        // The javax.net.ssl.trustStore property takes precedence, else the cacerts file under
        // java.home; the default key store type is used and no password is given.
        String path = System.getProperty("javax.net.ssl.trustStore",
                System.getProperty("java.home") + "/lib/security/cacerts");
        return CryptoException.wrap(() -> {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream stream = new FileInputStream(path)) {
                keyStore.load(stream, null);
            }
            return keyStore;
        });
    }
}
