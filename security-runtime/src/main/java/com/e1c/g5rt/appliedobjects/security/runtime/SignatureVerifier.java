/*
 * Checks a CMS signature, given as bytes, against separately supplied data, and reads the embedded
 * certificates and signing time. The constructor parses the signature once. verify re-attaches the
 * data to that structure and tests each signer against every certificate carried in the signature,
 * using the provider from CryptoProvider.orBouncyCastle.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.bytes.ByteString;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.tsp.TimeStampToken;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;

public final class SignatureVerifier {
    private final CryptoProvider provider;
    private final CMSSignedData signedData;

    public SignatureVerifier(CryptoProvider provider, ByteString signature) {
        this.provider = CryptoProvider.orBouncyCastle(provider);
        this.signedData = CryptoException.wrap(() -> new CMSSignedData(signature.toByteArray()));
    }

    public boolean verify(InputStream data) {
        return CryptoException.wrap(() -> {
            // The whole stream is read into memory and paired with the stored structure, so a
            // signature without content can be checked.
            CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(data.readAllBytes()), signedData.toASN1Structure());
            Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
            List<DigitalCertificate> certificates = getCertificates();
            for (SignerInformation signer : signers) {
                // Every signer needs at least one embedded certificate that verifies it; a single
                // unverified signer makes the result false.
                if (certificates.stream().noneMatch(certificate -> verifies(signer, certificate))) {
                    return false;
                }
            }
            // With no signers the loop passes trivially, so this guard makes an empty signature
            // false instead of true.
            return !signers.isEmpty();
        });
    }

    /**
     * Any certificate of the signature whose key verifies the signer counts, not only the one that
     * the signer names, since the certificate may have been replaced by one with the same key.
     */
    private boolean verifies(SignerInformation signer, DigitalCertificate certificate) {
        try {
            return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider.provider)
                    .build(certificate.certificate.getPublicKey()));
        } catch (CMSException | OperatorCreationException e) {
            // A verifier that cannot be built, or a check that throws, counts as no match, so the
            // search moves on to the next certificate.
            return false;
        }
    }

    public List<DigitalCertificate> getCertificates() {
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter().setProvider(CryptoManager.bouncyCastle());
        // Every certificate holder is matched by the null selector and converted; none gets an
        // issuer link.
        return signedData.getCertificates().getMatches(null).stream()
                .map(holder -> new DigitalCertificate(CryptoException.wrap(() -> converter.getCertificate(holder)), null))
                .collect(Collectors.toList());
    }

    public CryptoProvider getProvider() {
        return provider;
    }

    /**
     * The time of the signature's time-stamp token when it has one, else its signing time, else null.
     */
    public Instant getSignatureInstant() {
        return CryptoException.wrap(() -> {
            // Only the first signer is read; a signature without signers makes next() throw.
            SignerInformation signer = signedData.getSignerInfos().getSigners().iterator().next();
            Attribute token = get(signer.getUnsignedAttributes(), PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
            if (token != null) {
                // The first value of the time-stamp attribute is parsed as a token, and its
                // generation time takes precedence.
                return DateTimeUtils.toInstant(new TimeStampToken(ContentInfo.getInstance(
                        token.getAttrValues().getObjectAt(0))).getTimeStampInfo().getGenTime());
            }
            Attribute signingTime = get(signer.getSignedAttributes(), CMSAttributes.signingTime);
            return signingTime == null ? null
                    : DateTimeUtils.toInstant(Time.getInstance(signingTime.getAttrValues().getObjectAt(0)).getDate());
        });
    }

    private static Attribute get(AttributeTable attributes, ASN1ObjectIdentifier type) {
        // A signer without signed or unsigned attributes yields null here instead of failing.
        return attributes == null ? null : attributes.get(type);
    }
}
