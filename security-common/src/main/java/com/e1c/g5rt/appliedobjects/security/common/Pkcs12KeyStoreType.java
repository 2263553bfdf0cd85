/*
 * Holds one shared G5TypeSpec INSTANCE for PKCS #12 key stores, which SecurityTypesProvider lists.
 */
package com.e1c.g5rt.appliedobjects.security.common;

import com.e1c.g5rt.types.G5TypeSpec;

public final class Pkcs12KeyStoreType extends G5TypeSpec {
    public static final Pkcs12KeyStoreType INSTANCE = new Pkcs12KeyStoreType();
}
