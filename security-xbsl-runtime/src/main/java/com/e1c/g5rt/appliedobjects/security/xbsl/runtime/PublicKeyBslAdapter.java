/*
 * Exposes a public key to scripts by forwarding its string form and algorithm name to G5PublicKey;
 * the adapter keeps no state.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.runtime.G5PublicKey;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.IPublicKeyBslInterface;

public final class PublicKeyBslAdapter implements IPublicKeyBslInterface<G5PublicKey> {

    @Override
    public String toString(G5PublicKey receiver) {
        return receiver.toString();
    }

    @Override
    public String getAlgorithm(G5PublicKey receiver) {
        return receiver.getAlgorithm();
    }
}
