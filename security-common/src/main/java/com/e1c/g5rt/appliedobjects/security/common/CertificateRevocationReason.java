/*
 * Pairs revocation reasons with numeric codes; getCode gives a constant's code and valueOfCode
 * maps a code back to its constant.
 */
package com.e1c.g5rt.appliedobjects.security.common;

/**
 * Reasons for revoking a certificate, with their X.509 CRL reason codes.
 */
public enum CertificateRevocationReason {
    UNSPECIFIED(0),
    KEY_COMPROMISE(1),
    CA_COMPROMISE(2),
    AFFILIATION_CHANGED(3),
    SUPERSEDED(4),
    CESSATION_OF_OPERATION(5),
    CERTIFICATE_HOLD(6),
    REMOVE_FROM_CRL(8),
    PRIVILEGE_WITHDRAWN(9),
    AA_COMPROMISE(10);

    private final int code;

    CertificateRevocationReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Searches the ten constants one by one. A code with no constant, such as 7 or -1, falls back
     * to UNSPECIFIED instead of failing.
     */
    public static CertificateRevocationReason valueOfCode(int code) {
        for (CertificateRevocationReason reason : values()) {
            if (reason.code == code) {
                return reason;
            }
        }
        return UNSPECIFIED;
    }
}
