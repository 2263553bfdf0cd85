/*
 * Exposes certificate generation to scripts by adapting DigitalCertificateGenerator to the
 * script-facing interface. The constructor turns loosely typed arguments into a crypto provider, a
 * key pair algorithm name and a hash algorithm name, then asks CryptoManager for a generator. The
 * remaining methods forward to that generator, converting only at the script boundary. Values the
 * generator reports as null come back as UndefinedG5Type.VALUE_INSTANCE, and for the two URL
 * setters Undefined is turned back into null. Arguments that accept either an enum-like value or a
 * string are tested with canValueBeAssigned in a fixed order, and anything else throws
 * IllegalArgumentException naming the parameter.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithmType;
import com.e1c.g5rt.appliedobjects.security.common.X500Attribute;
import com.e1c.g5rt.appliedobjects.security.common.X500AttributeType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoManager;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificateGenerator;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PublicKey;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.IDigitalCertificateGeneratorBslInterface;
import com.e1c.g5rt.appliedobjects.stdlib.common.hashing.HashAlgorithm;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;

import java.util.List;

import org.threeten.bp.Instant;

public final class DigitalCertificateGeneratorBslAdapter implements IDigitalCertificateGeneratorBslInterface<DigitalCertificateGenerator, DigitalCertificate, G5PublicKey, G5PrivateKey> {

    /**
     * The provider is resolved before the algorithm because an AsymmetricCryptoAlgorithm value is
     * translated into a name by that provider. The hash argument goes through the same helper that
     * SignatureCalculatorBslAdapter uses.
     */
    @Override
    public DigitalCertificateGenerator constructor(Object algorithm, Object hashAlgorithm, Object cryptoProvider) {
        // getProvider returns null only for Undefined. In that case BouncyCastle from
        // CryptoManager is used, so a generator always gets a provider here, unlike
        // SignatureCalculatorBslAdapter.constructor, which passes null through.
        CryptoProvider provider = SignatureCalculatorBslAdapter.getProvider(cryptoProvider);
        if (provider == null) {
            provider = CryptoManager.getInstance().getBouncyCastle();
        }
        final String keyPairAlgorithm;
        // An enum value is mapped by the chosen provider, so one AsymmetricCryptoAlgorithm can
        // yield different names for different providers. A plain string is used as given, with no
        // translation or validation at this point.
        if (AsymmetricCryptoAlgorithmType.INSTANCE.canValueBeAssigned(algorithm)) {
            keyPairAlgorithm = provider.getNameForKeyPair((AsymmetricCryptoAlgorithm)algorithm);
        } else if (StringG5Type.INSTANCE.canValueBeAssigned(algorithm)) {
            keyPairAlgorithm = (String)algorithm;
        } else {
            throw new IllegalArgumentException("algorithm");
        }

        // The hash name is null when Undefined was passed, and it reaches createGenerator
        // unchanged.
        return CryptoManager.getInstance().createGenerator(
                keyPairAlgorithm,
                SignatureCalculatorBslAdapter.getHashAlgorithmName(hashAlgorithm),
                provider);
    }

    @Override
    public DigitalCertificate createCertificate(DigitalCertificateGenerator receiver) {
        return receiver.createCertificate();
    }

    /**
     * The attribute may be an X500Attribute or a raw keyword string; getKeyword reduces both to a
     * keyword before the value is set.
     */
    @Override
    public void setSubjectAttribute(DigitalCertificateGenerator receiver, Object attribute, String value) {
        receiver.setSubjectAttribute(getKeyword(attribute), value);
    }

    /**
     * crtCA is forwarded alongside the signing key, so the issuer key and the issuer certificate
     * are set together in one call.
     */
    @Override
    public void setCertificateSignaturePrivateKey(DigitalCertificateGenerator receiver, G5PrivateKey privateKey,
                                                  DigitalCertificate crtCA) {
        receiver.setCertificateSignaturePrivateKey(privateKey, crtCA);
    }

    @Override
    public void addCertificateRevocationListEndpoint(DigitalCertificateGenerator receiver, String address) {
        receiver.addCertificateRevocationListEndpoint(address);
    }

    @Override
    public String toString(DigitalCertificateGenerator receiver) {
        return receiver.toString();
    }

    @Override
    public ByteString getSerialNumber(DigitalCertificateGenerator receiver) {
        return receiver.getSerialNumber();
    }

    @Override
    public void setSerialNumber(DigitalCertificateGenerator receiver, ByteString value) {
        receiver.setSerialNumber(value);
    }

    @Override
    public String getIssuer(DigitalCertificateGenerator receiver) {
        return receiver.getIssuer();
    }

    @Override
    public String getSubject(DigitalCertificateGenerator receiver) {
        return receiver.getSubject();
    }

    @Override
    public void setSubject(DigitalCertificateGenerator receiver, String value) {
        receiver.setSubject(value);
    }

    @Override
    public Instant getValidFrom(DigitalCertificateGenerator receiver) {
        return receiver.getValidFrom();
    }

    @Override
    public void setValidFrom(DigitalCertificateGenerator receiver, Instant validFrom) {
        receiver.setValidFrom(validFrom);
    }

    @Override
    public Instant getValidTo(DigitalCertificateGenerator receiver) {
        return receiver.getValidTo();
    }

    @Override
    public void setValidTo(DigitalCertificateGenerator receiver, Instant value) {
        receiver.setValidTo(value);
    }

    @Override
    public G5PublicKey getPublicKey(DigitalCertificateGenerator receiver) {
        return receiver.getPublicKey();
    }

    @Override
    public G5PrivateKey getPrivateKey(DigitalCertificateGenerator receiver) {
        return receiver.getPrivateKey();
    }

    @Override
    public G5PrivateKey getCertificateSignaturePrivateKey(DigitalCertificateGenerator receiver) {
        return receiver.getCertificateSignaturePrivateKey();
    }

    /**
     * A generator without an issuer certificate reports null, which scripts see as Undefined.
     */
    @Override
    public Object getIssuerCertificate(DigitalCertificateGenerator receiver) {
        DigitalCertificate cert = receiver.getIssuerCertificate();

        return cert == null ? UndefinedG5Type.VALUE_INSTANCE : cert;
    }

    /**
     * A stored name that valueOfNameForSignature recognises comes back as a HashAlgorithm value,
     * and any other name comes back as the raw string. For example, a HashAlgorithm set through
     * the setter is stored as its getNameForSignature text and, when the lookup maps that text
     * back, reads back as the same enum value.
     */
    @Override
    public Object getCertificateSignatureHashAlgorithm(DigitalCertificateGenerator receiver) {
        String algorithmName = receiver.getCertificateSignatureHashAlgorithm();
        HashAlgorithm algorithm = HashAlgorithm.valueOfNameForSignature(algorithmName);
        if (algorithm != null) {
            return algorithm;
        }
        return algorithmName;
    }

    /**
     * The setter accepts the same three forms as the constructor's hash argument, so Undefined
     * stores null.
     */
    @Override
    public void setCertificateSignatureHashAlgorithm(DigitalCertificateGenerator receiver, Object value) {
        receiver.setCertificateSignatureHashAlgorithm(SignatureCalculatorBslAdapter.getHashAlgorithmName(value));
    }

    @Override
    public Object getIssuerCertificateUrl(DigitalCertificateGenerator receiver) {
        String str = receiver.getIssuerCertificateUrl();

        return str == null ? UndefinedG5Type.VALUE_INSTANCE : str;
    }

    /**
     * A string is stored and Undefined clears the URL to null, which the getter above turns back
     * into Undefined. Any other type throws IllegalArgumentException("value").
     */
    @Override
    public void setIssuerCertificateUrl(DigitalCertificateGenerator receiver, Object value) {
        if (StringG5Type.INSTANCE.canValueBeAssigned(value)) {
            receiver.setIssuerCertificateUrl((String)value);
        } else if (UndefinedG5Type.INSTANCE.canValueBeAssigned(value)) {
            receiver.setIssuerCertificateUrl(null);
        } else {
            throw new IllegalArgumentException("value");
        }
    }

    /**
     * The generator's endpoint list is wrapped as a read-only script array of strings. The cast is
     * unchecked because wrapItems is not typed by its element set.
     */
    @Override
    public IG5ReadableArray<String> getCertificateRevocationListEndpoints(DigitalCertificateGenerator receiver) {
        List<String> endpoints = receiver.getCertificateRevocationListEndpoints();
        //noinspection unchecked
        return (IG5ReadableArray<String>)G5ReadableArray.wrapItems(StringG5Type.typeSet(), endpoints);
    }

    @Override
    public Object getOcspUrl(DigitalCertificateGenerator receiver) {
        String str = receiver.getOcspUrl();

        return str == null ? UndefinedG5Type.VALUE_INSTANCE : str;
    }

    /**
     * This mirrors setIssuerCertificateUrl: a string sets the OCSP URL, Undefined clears it, and
     * anything else is rejected.
     */
    @Override
    public void setOcspUrl(DigitalCertificateGenerator receiver, Object value) {
        if (StringG5Type.INSTANCE.canValueBeAssigned(value)) {
            receiver.setOcspUrl((String)value);
        } else if (UndefinedG5Type.INSTANCE.canValueBeAssigned(value)) {
            receiver.setOcspUrl(null);
        } else {
            throw new IllegalArgumentException("value");
        }
    }

    /**
     * The X500Attribute check comes first, so an attribute object yields its own keyword, while a
     * string is taken verbatim as the keyword. Any other type throws
     * IllegalArgumentException("attribute").
     */
    private String getKeyword(Object attribute) {
        final String keyword;
        if (X500AttributeType.INSTANCE.canValueBeAssigned(attribute)) {
            keyword = ((X500Attribute)attribute).getKeyword();
        } else if (StringG5Type.INSTANCE.canValueBeAssigned(attribute)) {
            keyword = (String)attribute;
        } else {
            throw new IllegalArgumentException("attribute");
        }
        return keyword;
    }
}
