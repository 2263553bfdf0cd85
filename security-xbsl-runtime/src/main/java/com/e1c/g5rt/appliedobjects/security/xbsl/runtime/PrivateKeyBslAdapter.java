/*
 * Exposes a private key to scripts by forwarding its string form and algorithm name to
 * G5PrivateKey; the adapter keeps no state.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.IPrivateKeyBslInterface;

public final class PrivateKeyBslAdapter implements IPrivateKeyBslInterface<G5PrivateKey> {

    @Override
    public String toString(G5PrivateKey receiver) {
        return receiver.toString();
    }

    @Override
    public String getAlgorithm(G5PrivateKey receiver) {
        return receiver.getAlgorithm();
    }
}
