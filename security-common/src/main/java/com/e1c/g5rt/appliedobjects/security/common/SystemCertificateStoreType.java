/*
 * Holds one shared G5TypeSpec INSTANCE for system certificate stores, which SecurityTypesProvider
 * lists.
 */
package com.e1c.g5rt.appliedobjects.security.common;

import com.e1c.g5rt.types.G5TypeSpec;

public final class SystemCertificateStoreType extends G5TypeSpec {
    public static final SystemCertificateStoreType INSTANCE = new SystemCertificateStoreType();
}
