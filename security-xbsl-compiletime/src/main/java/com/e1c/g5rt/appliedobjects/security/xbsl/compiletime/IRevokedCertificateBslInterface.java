/*
 * Declares read-only access to a revoked-certificate entry R: serial, revocation date, and reason
 * of type E.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.bytes.ByteString;

import org.threeten.bp.Instant;

public interface IRevokedCertificateBslInterface<R, E> {

    ByteString getSerialNumber(R receiver);

    Instant getRevocationDate(R receiver);

    E getRevocationReason(R receiver);
}
