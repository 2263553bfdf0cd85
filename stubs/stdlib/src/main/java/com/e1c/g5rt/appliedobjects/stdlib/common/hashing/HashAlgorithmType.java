// Stand-in for the script runtime's HashAlgorithm type.
package com.e1c.g5rt.appliedobjects.stdlib.common.hashing;

import com.e1c.g5rt.types.G5TypeSpec;

public final class HashAlgorithmType extends G5TypeSpec {
    public static final HashAlgorithmType INSTANCE = new HashAlgorithmType();

    private HashAlgorithmType() {
        super(HashAlgorithm.class);
    }
}
