/*
 * Binds the AsymmetricCryptoAlgorithm enum to a G5TypeSpec with one shared INSTANCE, and the
 * private constructor stops any further instances.
 */
package com.e1c.g5rt.appliedobjects.security.common;

import com.e1c.g5rt.types.G5TypeSpec;

public final class AsymmetricCryptoAlgorithmType extends G5TypeSpec {
    public static final AsymmetricCryptoAlgorithmType INSTANCE = new AsymmetricCryptoAlgorithmType();

    private AsymmetricCryptoAlgorithmType() {
        super(AsymmetricCryptoAlgorithm.class);
    }
}
