/*
 * Public half of a generated key pair; it exposes its algorithm name and keeps the JCA key for
 * package code.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import java.security.PublicKey;

public final class G5PublicKey {
    final PublicKey key;

    G5PublicKey(PublicKey key) {
        this.key = key;
    }

    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    @Override
    public String toString() {
        return "PublicKey " + getAlgorithm();
    }
}
