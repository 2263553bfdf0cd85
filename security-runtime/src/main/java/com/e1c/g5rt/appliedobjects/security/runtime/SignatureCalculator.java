/*
 * Collects a signer's certificate, private key, hash name, provider and optional time-stamp
 * service, and passes them to the provider's sign method on each call. All of them except the
 * time-stamp service and the signing instant are fixed at construction.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.appliedobjects.security.runtime.spi.IPkcs7Signer;
import com.e1c.g5rt.bytes.ByteString;

import java.io.InputStream;

import org.threeten.bp.Instant;
import org.threeten.bp.temporal.ChronoUnit;

public final class SignatureCalculator {
    private final CryptoProvider provider;
    private final DigitalCertificate certificate;
    private final G5PrivateKey privateKey;
    private final String hashAlgorithm;
    private IPkcs7Signer.TimestampServiceInfo timestampService;
    private Instant signatureInstant;
    /**
     * Separates an instant set by the caller from one filled in by sign, so each sign without a
     * set instant takes a fresh time instead of reusing the previous call's.
     */
    private boolean signatureInstantSet;

    public SignatureCalculator(CryptoProvider provider, DigitalCertificate certificate, G5PrivateKey privateKey,
                               String hashAlgorithm) {
        // A null provider falls back to the private key's own, so the key must then be non-null.
        this.provider = provider != null ? provider : privateKey.provider;
        this.certificate = certificate;
        this.privateKey = privateKey;
        this.hashAlgorithm = hashAlgorithm;
    }

    public DigitalCertificate getCertificate() {
        return certificate;
    }

    public G5PrivateKey getPrivateKey() {
        return privateKey;
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    public CryptoProvider getProvider() {
        return provider;
    }

    public void setTimestampService(IPkcs7Signer.TimestampServiceInfo timestampService) {
        this.timestampService = timestampService;
    }

    public String getTimestampService() {
        // Only the address is exposed; the result is null when no service is set.
        return timestampService == null ? null : timestampService.address();
    }

    public Instant getSignatureInstant() {
        return signatureInstant;
    }

    public void setSignatureInstant(Instant signatureInstant) {
        this.signatureInstant = signatureInstant;
        // Passing null clears the flag, so each later sign takes the current time again.
        this.signatureInstantSet = signatureInstant != null;
    }

    /**
     * Signs at the instant that was set, else at the moment of signing, which is kept as the
     * signature instant.
     */
    public ByteString sign(InputStream data) {
        if (!signatureInstantSet) {
            signatureInstant = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        }
        return provider.sign(data, certificate, privateKey, hashAlgorithm, signatureInstant, timestampService);
    }
}
