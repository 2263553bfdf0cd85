/*
 * Gives scripts a read-only view of one revoked-certificate entry: its serial number bytes, its
 * revocation instant and its revocation reason. Each value is forwarded from RevokedCertificate
 * without conversion, and the adapter has no setters.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationReason;
import com.e1c.g5rt.appliedobjects.security.runtime.RevokedCertificate;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.IRevokedCertificateBslInterface;
import com.e1c.g5rt.bytes.ByteString;

import org.threeten.bp.Instant;

public final class RevokedCertificateBslAdapter implements IRevokedCertificateBslInterface<RevokedCertificate, CertificateRevocationReason> {

    @Override
    public ByteString getSerialNumber(RevokedCertificate receiver) {
        return receiver.getSerialNumber();
    }

    @Override
    public Instant getRevocationDate(RevokedCertificate receiver) {
        return receiver.getRevocationDate();
    }

    @Override
    public CertificateRevocationReason getRevocationReason(RevokedCertificate receiver) {
        return receiver.getRevocationReason();
    }
}
