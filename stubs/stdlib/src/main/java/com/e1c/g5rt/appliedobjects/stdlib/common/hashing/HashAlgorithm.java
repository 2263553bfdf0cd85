// Stand-in for the script runtime's hash algorithms, each with its name in signature algorithm names.
package com.e1c.g5rt.appliedobjects.stdlib.common.hashing;

public enum HashAlgorithm {
    SHA1("SHA1"),
    SHA256("SHA256"),
    SHA384("SHA384"),
    SHA512("SHA512"),
    GOST_R_34_11_2012_256("GOST3411-2012-256"),
    GOST_R_34_11_2012_512("GOST3411-2012-512");

    private final String nameForSignature;

    HashAlgorithm(String nameForSignature) {
        this.nameForSignature = nameForSignature;
    }

    public String getNameForSignature() {
        return nameForSignature;
    }

    public static HashAlgorithm valueOfNameForSignature(String name) {
        for (HashAlgorithm algorithm : values()) {
            if (algorithm.nameForSignature.equals(name)) {
                return algorithm;
            }
        }
        return null;
    }
}
