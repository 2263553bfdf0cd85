/*
 * Holds one shared G5TypeSpec INSTANCE for secure connection parameters, which
 * SecurityTypesProvider lists.
 */
package com.e1c.g5rt.appliedobjects.security.common;

import com.e1c.g5rt.types.G5TypeSpec;

public final class SecureConnectionParamsType extends G5TypeSpec {
    public static final SecureConnectionParamsType INSTANCE = new SecureConnectionParamsType();
}
