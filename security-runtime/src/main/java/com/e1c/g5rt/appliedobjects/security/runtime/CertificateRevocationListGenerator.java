/*
 * Collects the parts of a new CRL and builds a signed X.509 v2 CRL from them on request. The parts
 * are the issuer name, the start instant, an optional next-update instant and the revoked entries.
 * Instances come from CryptoManager.createCrlGenerator, because the constructor is
 * package-private. createCertificateRevocationList reads the current state on each call, so it can
 * be called again after more entries are added.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationReason;
import com.e1c.g5rt.bytes.ByteString;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;

public final class CertificateRevocationListGenerator {
    private final String issuer;
    private final Instant validFrom;
    /**
     * nextUpdate is the only field that can change; issuer and validFrom are fixed at
     * construction.
     */
    private Instant nextUpdate;
    private final List<RevokedCertificate> revokedCertificates = new ArrayList<>();

    CertificateRevocationListGenerator(String issuer, Instant validFrom) {
        this.issuer = issuer;
        this.validFrom = validFrom;
    }

    /**
     * Keeps entries in call order and does not check for duplicates, so the same serial added
     * twice is kept twice.
     */
    public RevokedCertificate addRevokedCertificate(ByteString serialNumber, Instant revocationDate,
                                                    CertificateRevocationReason revocationReason) {
        RevokedCertificate revokedCertificate = new RevokedCertificate(serialNumber, revocationDate, revocationReason);
        revokedCertificates.add(revokedCertificate);
        return revokedCertificate;
    }

    public CertificateRevocationList createCertificateRevocationList(G5PrivateKey privateKey, String hashName) {
        return CryptoException.wrap(() -> {
            // The issuer string is parsed here and not in the constructor, so a malformed name
            // fails only when the CRL is built, as a CryptoException.
            X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name(issuer), DateTimeUtils.toDate(validFrom));
            if (nextUpdate != null) {
                builder.setNextUpdate(DateTimeUtils.toDate(nextUpdate));
            }
            for (RevokedCertificate revoked : revokedCertificates) {
                // Reads the serial bytes as a signed number, as in CertificateRevocationList. The
                // reason goes in as its X.509 code; for example, KEY_COMPROMISE goes in as 1.
                builder.addCRLEntry(new BigInteger(revoked.getSerialNumber().toByteArray()),
                        DateTimeUtils.toDate(revoked.getRevocationDate()), revoked.getRevocationReason().getCode());
            }
            // Signs with the private key's own provider and the given hash name. The finished
            // holder is then converted to an X509CRL through Bouncy Castle.
            return new CertificateRevocationList(new JcaX509CRLConverter().setProvider(CryptoManager.bouncyCastle())
                    .getCRL(builder.build(privateKey.signer(hashName, privateKey.provider.provider))));
        });
    }

    public String getIssuer() {
        return issuer;
    }

    public Instant getValidFrom() {
        return validFrom;
    }

    public Instant getNextUpdate() {
        return nextUpdate;
    }

    public void setNextUpdate(Instant nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    public List<RevokedCertificate> getRevokedCertificates() {
        // Returns the generator's own list rather than a copy, so changes to it change the entries
        // of any CRL built afterwards.
        return revokedCertificates;
    }
}
