// Stand-in for the script runtime's String type.
package com.e1c.g5rt.types.base;

import com.e1c.g5rt.types.G5TypeSpec;

public final class StringG5Type extends G5TypeSpec {
    public static final StringG5Type INSTANCE = new StringG5Type();

    private StringG5Type() {
        super(String.class);
    }

    // The set of types that holds String alone.
    public static G5TypeSpec typeSet() {
        return INSTANCE;
    }
}
