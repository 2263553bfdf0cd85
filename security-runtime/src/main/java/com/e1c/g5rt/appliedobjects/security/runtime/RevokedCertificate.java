/*
 * Immutable entry for one revoked certificate: its serial number as bytes, the revocation instant
 * and the reason. Only package code can create one, and callers read it through getters.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationReason;
import com.e1c.g5rt.bytes.ByteString;

import org.threeten.bp.Instant;

public final class RevokedCertificate {
    private final ByteString serialNumber;
    private final Instant revocationDate;
    private final CertificateRevocationReason revocationReason;

    /**
     * Values are stored as given, without null checks.
     */
    RevokedCertificate(ByteString serialNumber, Instant revocationDate, CertificateRevocationReason revocationReason) {
        this.serialNumber = serialNumber;
        this.revocationDate = revocationDate;
        this.revocationReason = revocationReason;
    }

    public ByteString getSerialNumber() {
        return serialNumber;
    }

    public Instant getRevocationDate() {
        return revocationDate;
    }

    public CertificateRevocationReason getRevocationReason() {
        return revocationReason;
    }
}
