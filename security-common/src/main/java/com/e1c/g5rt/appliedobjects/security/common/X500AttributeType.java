/*
 * Binds the X500Attribute enum to a G5TypeSpec with one shared INSTANCE, and the private
 * constructor stops any others.
 */
package com.e1c.g5rt.appliedobjects.security.common;

import com.e1c.g5rt.types.G5TypeSpec;

public final class X500AttributeType extends G5TypeSpec {
    public static final X500AttributeType INSTANCE = new X500AttributeType();

    private X500AttributeType() {
        super(X500Attribute.class);
    }
}
