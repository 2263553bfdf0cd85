// Stand-in for CryptoPro's JCA providers JCP and JCSP: GOST R 34.10-2012 key pairs and signatures,
// GOST R 34.11-2012 digests and in-memory key stores, all handed on to Bouncy Castle's classes.
package stubs;

import java.security.Provider;
import java.security.Security;

public final class CryptoProStandIn extends Provider {
    private static final String BC = "org.bouncycastle.jcajce.provider.";
    private static final String GOST_SIGNATURE = "GOST3411-2012-256WITHECGOST3410-2012-256";

    private CryptoProStandIn(String name, String... storeTypes) {
        super(name, "1.0", "CryptoPro stand-in");
        put("KeyPairGenerator.GOST3410_2012_256", BC + "asymmetric.ecgost12.KeyPairGeneratorSpi");
        put("Signature." + GOST_SIGNATURE, BC + "asymmetric.ecgost12.ECGOST2012SignatureSpi256");
        put("MessageDigest.GOST3411-2012-256", BC + "digest.GOST3411$Digest2012_256");
        put("Alg.Alias.MessageDigest.1.2.643.7.1.1.2.2", "GOST3411-2012-256");
        for (String storeType : storeTypes) {
            put("KeyStore." + storeType, BC + "keystore.bc.BcKeyStoreSpi$Std");
        }
    }

    /**
     * Installs JCP, with its store type TOKEN, and JCSP, with HDIMAGE and REGISTRY, as a CryptoPro
     * installation puts them into the JVM.
     */
    public static void install() {
        Security.addProvider(new CryptoProStandIn("JCP", "TOKEN"));
        Security.addProvider(new CryptoProStandIn("JCSP", "HDIMAGE", "REGISTRY"));
    }
}
