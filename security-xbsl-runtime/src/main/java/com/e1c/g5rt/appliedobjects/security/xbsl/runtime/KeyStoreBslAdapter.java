/*
 * Lets scripts read and store private keys in a key store by forwarding to G5KeyStore. A lookup
 * that finds nothing returns Undefined instead of null.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.G5KeyStore;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.IKeyStoreBslInterface;
import com.e1c.g5rt.types.base.UndefinedG5Type;

public final class KeyStoreBslAdapter implements IKeyStoreBslInterface<G5KeyStore, DigitalCertificate, G5PrivateKey> {

    /**
     * Both alias and password are passed to the lookup, and a null result is mapped to
     * UndefinedG5Type.VALUE_INSTANCE.
     */
    @Override
    public Object findPrivateKey(G5KeyStore receiver, String alias, String password) {
        G5PrivateKey privateKey = receiver.findPrivateKey(alias, password);

        return privateKey == null ? UndefinedG5Type.VALUE_INSTANCE : privateKey;
    }

    /**
     * The script-level add is carried out by the store's setPrivateKey, which receives the key
     * together with its certificate.
     */
    @Override
    public void addPrivateKey(G5KeyStore receiver, String alias, G5PrivateKey privateKey, String password, DigitalCertificate certificate)
    {
        receiver.setPrivateKey(alias, privateKey, password, certificate);
    }
}
