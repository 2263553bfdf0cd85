/*
 * Keeps keys and certificates in PKCS#12 form, loaded from a stream or created empty, and writes
 * them back under a password. Keys read from it are tied to the provider returned by
 * CryptoManager.getInstance().getBouncyCastle().
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.bytes.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;

public final class Pkcs12KeyStore extends G5KeyStore {

    public Pkcs12KeyStore() {
        // A null stream makes KeyStore.load start an empty store, so the null password is never
        // used.
        this(null, null);
    }

    public Pkcs12KeyStore(InputStream stream, String password) {
        super(load(stream, password), CryptoManager.getInstance().getBouncyCastle());
    }

    private static KeyStore load(InputStream stream, String password) {
        return CryptoException.wrap(() -> {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(stream, password == null ? null : password.toCharArray());
            return keyStore;
        });
    }

    public ByteString serialize(String password) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeTo(stream, password);
        return ByteString.copyFrom(stream.toByteArray());
    }

    public void writeTo(OutputStream stream, String password) {
        // The password must be non-null here, unlike when loading.
        CryptoException.run(() -> keyStore.store(stream, password.toCharArray()));
    }
}
