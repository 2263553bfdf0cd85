/*
 * Publishes the security type specs as one fixed set through ITypesProvider. The set is reached
 * from a single shared INSTANCE, and the private constructor stops any other instance from being
 * made.
 */
package com.e1c.g5rt.appliedobjects.security.common;

import com.e1c.g5rt.appliedobjects.api.ITypesProvider;
import com.e1c.g5rt.types.G5TypeSpec;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

public final class SecurityTypesProvider implements ITypesProvider {
    public static final SecurityTypesProvider INSTANCE = new SecurityTypesProvider();

    /**
     * Holds twenty type specs, each being the INSTANCE of its class. Callers of getTypes cannot
     * change this Guava ImmutableSet, and it keeps this order when iterated. INSTANCE above is
     * created before this set, which does no harm because the constructor reads nothing.
     */
    private static final Set<G5TypeSpec> TYPES = ImmutableSet.of(
            CryptoManagerType.INSTANCE,
            CryptoProviderType.INSTANCE,
            KeyStoreType.INSTANCE,
            Pkcs12KeyStoreType.INSTANCE,
            CryptoProKeyStoreType.INSTANCE,
            SignatureCalculatorType.INSTANCE,
            SignatureVerifierType.INSTANCE,
            DigitalCertificateType.INSTANCE,
            DigitalCertificateGeneratorType.INSTANCE,
            PrivateKeyType.INSTANCE,
            PublicKeyType.INSTANCE,
            CertificateStoreType.INSTANCE,
            SystemCertificateStoreType.INSTANCE,
            SecureConnectionParamsType.INSTANCE,
            CertificateRevocationListType.INSTANCE,
            CertificateRevocationListGeneratorType.INSTANCE,
            RevokedCertificateType.INSTANCE,
            CryptoExceptionType.INSTANCE,
            X500AttributeType.INSTANCE,
            AsymmetricCryptoAlgorithmType.INSTANCE);

    private SecurityTypesProvider() {
    }

    @Override
    public Set<G5TypeSpec> getTypes() {
        // Returns the same set object on every call.
        return TYPES;
    }
}
