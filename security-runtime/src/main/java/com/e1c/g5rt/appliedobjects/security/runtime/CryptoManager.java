/*
 * Registers the Bouncy Castle provider with java.security.Security, then hands out CryptoProvider
 * wrappers looked up by provider name and creates certificate and CRL generators. Registration
 * happens in the private constructor when the static INSTANCE is made, so it runs when this class
 * is first initialised. bouncyCastle() gives package code the raw Bouncy Castle provider.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.threeten.bp.Instant;

public final class CryptoManager {
    private static final CryptoManager INSTANCE = new CryptoManager();

    private CryptoManager() {
        // Registers only when no provider of that name is present, so a Bouncy Castle provider
        // added elsewhere is kept and not added twice.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static CryptoManager getInstance() {
        return INSTANCE;
    }

    static Provider bouncyCastle() {
        return INSTANCE.getBouncyCastle().provider;
    }

    /**
     * Returns a new wrapper around the registered provider on each call. A missing provider throws
     * when required is true and gives null otherwise.
     */
    public CryptoProvider getProvider(String name, boolean required) {
        Provider provider = Security.getProvider(name);
        if (provider == null) {
            if (required) {
                throw new CryptoException("Crypto provider is not installed: " + name);
            }
            return null;
        }
        return new CryptoProvider(provider);
    }

    public CryptoProvider getBouncyCastle() {
        return getProvider(BouncyCastleProvider.PROVIDER_NAME, true);
    }

    /**
     * Looks up the provider names JCP and JCSP like any other name, and throws CryptoException
     * when they are not registered.
     */
    public CryptoProvider getCryptoPro() {
        return getProvider("JCP", true);
    }

    public CryptoProvider getCryptoProJcsp() {
        return getProvider("JCSP", true);
    }

    public DigitalCertificateGenerator createGenerator(String keyPairAlgorithm, String hashName, CryptoProvider provider) {
        return new DigitalCertificateGenerator(keyPairAlgorithm, hashName, provider);
    }

    public CertificateRevocationListGenerator createCrlGenerator(String issuer, Instant validFrom) {
        return new CertificateRevocationListGenerator(issuer, validFrom);
    }
}
