/*
 * Keeps private keys with their certificate chains in an underlying Java KeyStore, and hands keys
 * back tied to the provider given at construction.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

public class G5KeyStore extends CertificateStore {
    private final CryptoProvider provider;

    G5KeyStore(KeyStore keyStore, CryptoProvider provider) {
        super(keyStore);
        this.provider = provider;
    }

    /**
     * Null when the alias holds no private key; the password must be non-null.
     */
    public G5PrivateKey findPrivateKey(String alias, String password) {
        Key key = CryptoException.wrap(() -> keyStore.getKey(alias, password.toCharArray()));
        return key instanceof PrivateKey ? new G5PrivateKey((PrivateKey) key, provider) : null;
    }

    /**
     * Stores the key with its certificate and the certificate's chain of issuers.
     */
    public void setPrivateKey(String alias, G5PrivateKey privateKey, String password, DigitalCertificate certificate) {
        List<Certificate> chain = new ArrayList<>();
        // The chain goes leaf first, then each issuer in turn, until getIssuerCertificate returns
        // null.
        for (DigitalCertificate link = certificate; link != null; link = link.getIssuerCertificate()) {
            chain.add(link.certificate);
        }
        CryptoException.run(() -> keyStore.setKeyEntry(
                alias, privateKey.key, password.toCharArray(), chain.toArray(new Certificate[0])));
    }
}
