/*
 * Holds one shared CryptoProKeyStoreType INSTANCE, which SecurityTypesProvider lists among the
 * security types.
 */
package com.e1c.g5rt.appliedobjects.security.common;

import com.e1c.g5rt.types.G5TypeSpec;

public final class CryptoProKeyStoreType extends G5TypeSpec {
    public static final CryptoProKeyStoreType INSTANCE = new CryptoProKeyStoreType();
}
