/*
 * Wraps one registered JCA Provider and does the work that needs it: opening empty key stores,
 * choosing a key pair algorithm name the provider supports, and making detached CMS signatures.
 * sign reads the whole input into memory, adds the signing time as a signed attribute and embeds
 * the signer's certificate. When a time-stamp service is given, addTimestamp then gets an RFC 3161
 * token over HTTP and stores it on the signer. replaceCertificate swaps the certificates embedded
 * in an existing signature. Failures come out as CryptoException.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.CryptoProviderType;
import com.e1c.g5rt.appliedobjects.security.runtime.spi.IPkcs7Signer;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.IG5Value;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;

public final class CryptoProvider implements IPkcs7Signer, IG5Value {
    // Key pair algorithm names by which providers may offer each algorithm, in order of preference.
    private static final Map<AsymmetricCryptoAlgorithm, List<String>> KEY_PAIR_NAMES = Map.of(
            AsymmetricCryptoAlgorithm.RSA, List.of("RSA"),
            AsymmetricCryptoAlgorithm.ECDSA, List.of("EC"),
            AsymmetricCryptoAlgorithm.GOST_R_34_10_2012_256, List.of("ECGOST3410-2012", "GOST3410_2012_256"));

    /**
     * Holds the raw JCA provider, which package code reads directly, as
     * DigitalCertificate.checkSignature does.
     */
    final Provider provider;

    CryptoProvider(Provider provider) {
        this.provider = provider;
    }

    static CryptoProvider orBouncyCastle(CryptoProvider provider) {
        // Lets a null provider argument stand for Bouncy Castle.
        return provider != null ? provider : CryptoManager.getInstance().getBouncyCastle();
    }

    @Override
    public String toString() {
        return provider.getName();
    }

    @Override
    public IG5Type getG5Type() {
        return CryptoProviderType.INSTANCE;
    }

    public G5KeyStore getKeyStore(String storeType) {
        return CryptoException.wrap(() -> {
            KeyStore keyStore = KeyStore.getInstance(storeType, provider);
            // Loading with a null stream and a null password gives an empty, initialised store;
            // without load, later KeyStore calls would throw KeyStoreException.
            keyStore.load(null, null);
            return new G5KeyStore(keyStore, this);
        });
    }

    public String getNameForKeyPair(AsymmetricCryptoAlgorithm algorithm) {
        // Tries the names in list order and takes the first one that has a KeyPairGenerator
        // service. For GOST_R_34_10_2012_256, a provider that offers only GOST3410_2012_256 gets
        // that second name.
        for (String name : KEY_PAIR_NAMES.get(algorithm)) {
            if (provider.getService("KeyPairGenerator", name) != null) {
                return name;
            }
        }
        throw new CryptoException(this + " does not make " + algorithm + " key pairs");
    }

    public ByteString replaceCertificate(ByteString signature, DigitalCertificate certificate) {
        return CryptoException.wrap(() -> {
            // Rebuilds only the certificate set. The signer information, and with it the signature
            // value, stays as it was.
            CMSSignedData signedData = CMSSignedData.replaceCertificatesAndCRLs(
                    new CMSSignedData(signature.toByteArray()),
                    new JcaCertStore(List.of(certificate.certificate)), null, null);
            return ByteString.copyFrom(signedData.getEncoded());
        });
    }

    @Override
    public ByteString sign(InputStream data, DigitalCertificate certificate, G5PrivateKey privateKey, String hashName,
                           Instant signingTime, TimestampServiceInfo timestampService) {
        return CryptoException.wrap(() -> {
            // Puts the caller's signing time in the signed attributes, so the signature covers it.
            AttributeTable signedAttributes = new AttributeTable(new Attribute(
                    CMSAttributes.signingTime, new DERSet(new Time(DateTimeUtils.toDate(signingTime)))));
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            // The digest calculators and the signer both use this provider.
            generator.addSignerInfoGenerator(
                    new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(provider).build())
                            .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(signedAttributes))
                            .build(privateKey.signer(hashName, provider), certificate.certificate));
            // Embeds the signer's certificate so a verifier can work from the signature alone.
            generator.addCertificates(new JcaCertStore(List.of(certificate.certificate)));
            // readAllBytes holds the whole input in memory. Passing false leaves the content out
            // of the result, so the signature is detached and checking it needs the original data
            // again.
            CMSSignedData signedData = generator.generate(new CMSProcessableByteArray(data.readAllBytes()), false);
            if (timestampService != null) {
                signedData = addTimestamp(signedData, timestampService);
            }
            return ByteString.copyFrom(signedData.getEncoded());
        });
    }

    /**
     * Gets an RFC 3161 token for the signature value and puts it into the signer's unsigned
     * attributes as the signature time stamp.
     */
    private static CMSSignedData addTimestamp(CMSSignedData signedData, TimestampServiceInfo service) throws Exception {
        // Takes the first signer, which is the only one sign added.
        SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
        TimeStampRequestGenerator requestGenerator = new TimeStampRequestGenerator();
        // Asks the service to include its certificate in the token.
        requestGenerator.setCertReq(true);
        // The message imprint is the SHA-256 of the signature value, not of the data. The random
        // 64-bit nonce ties the response to this request.
        TimeStampRequest request = requestGenerator.generate(TSPAlgorithms.SHA256,
                MessageDigest.getInstance("SHA-256").digest(signer.getSignature()),
                new BigInteger(64, new SecureRandom()));
        // Sends the DER request by POST with the time-stamp query content type, through the
        // service's HTTP client.
        TimeStampResponse response = new TimeStampResponse(service.httpClient().post(
                service.address(), "application/timestamp-query", request.getEncoded()));
        // validate throws when a returned token does not match this request, for example because
        // of a different imprint or nonce. The wrap in sign turns that into CryptoException.
        response.validate(request);
        TimeStampToken token = response.getTimeStampToken();
        // A response without a token is reported with the service's status text.
        if (token == null) {
            throw new CryptoException("Time-stamp service refused the request: " + response.getStatusString());
        }
        // Stores the token's CMS structure under id-aa-signatureTimeStampToken as an unsigned
        // attribute, so adding it after signing leaves the signature valid.
        Attribute attribute = new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                new DERSet(token.toCMSSignedData().toASN1Structure()));
        // replaceUnsignedAttributes swaps the whole unsigned table, so any earlier unsigned
        // attributes are dropped. The signer set is then rebuilt with just this signer.
        signer = SignerInformation.replaceUnsignedAttributes(signer, new AttributeTable(attribute));
        return CMSSignedData.replaceSigners(signedData, new SignerInformationStore(signer));
    }
}
