package com.e1c.g5rt.appliedobjects.security.runtime;

import java.security.PrivateKey;
import java.security.Provider;

import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A private key with the provider that made it, so that what signs with it uses that provider.
 */
public final class G5PrivateKey {
    final PrivateKey key;
    final CryptoProvider provider;

    G5PrivateKey(PrivateKey key, CryptoProvider provider) {
        this.key = key;
        this.provider = provider;
    }

    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    @Override
    public String toString() {
        return "PrivateKey " + getAlgorithm();
    }

    static String defaultHashName(String keyAlgorithm) {
        return keyAlgorithm.contains("GOST") ? "GOST3411-2012-256" : "SHA256";
    }

    /**
     * Signature algorithm names join the hash name to the key's algorithm, as in SHA256withRSA.
     */
    ContentSigner signer(String hashName, Provider signingProvider) throws OperatorCreationException {
        String algorithm = getAlgorithm();
        String hash = hashName != null ? hashName : defaultHashName(algorithm);
        if (algorithm.contains("GOST")) {
            algorithm = "ECGOST3410-2012-256";
        } else if (algorithm.equals("EC")) {
            algorithm = "ECDSA";
        }
        return new JcaContentSignerBuilder(hash + "with" + algorithm).setProvider(signingProvider).build(key);
    }
}
