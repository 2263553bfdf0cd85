/*
 * Generates a key pair and issues an X.509 v3 certificate for its public key. By default the
 * certificate is self-signed: the new private key signs it and the subject also serves as issuer.
 * setCertificateSignaturePrivateKey swaps in a CA's key and makes that CA certificate's subject
 * the issuer. Setters only store values in fields; createCertificate reads them all when called
 * and changes none, so it can run again after further edits.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.bytes.ByteString;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.temporal.ChronoUnit;

public final class DigitalCertificateGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final G5PrivateKey privateKey;
    private final G5PublicKey publicKey;
    private X500Name subject = new X500Name("");
    /**
     * Default serial: a random 63-bit value (0 to 2^63-1) plus one, so it is always positive. For
     * example, a draw of 0 gives serial 1, stored as the single byte 0x01.
     */
    private ByteString serialNumber = ByteString.copyFrom(new BigInteger(63, RANDOM).add(BigInteger.ONE).toByteArray());
    private Instant validFrom = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    /**
     * Computed once from the initial validFrom as one calendar year later in UTC, so a leap day
     * maps to the last day of February; setValidFrom does not move it.
     */
    private Instant validTo = validFrom.atZone(ZoneOffset.UTC).plusYears(1).toInstant();
    private G5PrivateKey signingKey;
    private DigitalCertificate issuerCertificate;
    /**
     * Null means the signing key's default (GOST3411-2012-256 for GOST keys, SHA256 otherwise),
     * which G5PrivateKey.signer picks.
     */
    private String hashName;
    private String issuerCertificateUrl;
    private String ocspUrl;
    private final List<String> crlEndpoints = new ArrayList<>();

    /**
     * The pair is generated with the JCA provider inside the given CryptoProvider, and that
     * CryptoProvider stays with the private key for later signing.
     */
    DigitalCertificateGenerator(String keyPairAlgorithm, String hashName, CryptoProvider provider) {
        KeyPair keyPair = CryptoException.wrap(() -> {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(keyPairAlgorithm, provider.provider);
            // The order of tests matters: exactly "RSA" gets 2048 bits, a name containing GOST
            // gets the named GOST parameter set, other names starting with EC get secp256r1, and
            // anything else keeps the provider's defaults. ECGOST3410-2012 starts with EC but
            // matches GOST first.
            if (keyPairAlgorithm.equals("RSA")) {
                generator.initialize(2048);
            } else if (keyPairAlgorithm.contains("GOST")) {
                generator.initialize(new ECGenParameterSpec("Tc26-Gost-3410-12-256-paramSetA"));
            } else if (keyPairAlgorithm.startsWith("EC")) {
                generator.initialize(new ECGenParameterSpec("secp256r1"));
            }
            return generator.generateKeyPair();
        });
        this.privateKey = new G5PrivateKey(keyPair.getPrivate(), provider);
        this.publicKey = new G5PublicKey(keyPair.getPublic());
        this.signingKey = privateKey;
        this.hashName = hashName;
    }

    public DigitalCertificate createCertificate() {
        return CryptoException.wrap(() -> {
            X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName(),
                    new BigInteger(serialNumber.toByteArray()), DateTimeUtils.toDate(validFrom),
                    DateTimeUtils.toDate(validTo), subject, publicKey.key);
            // The authority information access extension lists the CA issuer URL before the OCSP
            // URL. It is added, non-critical, only when at least one of them is set.
            List<AccessDescription> access = new ArrayList<>();
            if (issuerCertificateUrl != null) {
                access.add(new AccessDescription(AccessDescription.id_ad_caIssuers, uri(issuerCertificateUrl)));
            }
            if (ocspUrl != null) {
                access.add(new AccessDescription(AccessDescription.id_ad_ocsp, uri(ocspUrl)));
            }
            if (!access.isEmpty()) {
                builder.addExtension(Extension.authorityInfoAccess, false,
                        new AuthorityInformationAccess(access.toArray(new AccessDescription[0])));
            }
            if (!crlEndpoints.isEmpty()) {
                // One distribution point per endpoint, in insertion order and including
                // duplicates; each names only its URI, with no reasons or CRL issuer.
                builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(crlEndpoints.stream()
                        .map(endpoint -> new DistributionPoint(
                                new DistributionPointName(new GeneralNames(uri(endpoint))), null, null))
                        .toArray(DistributionPoint[]::new)));
            }
            // Signed with the signing key's own provider and hash, then converted with the
            // provider from CryptoManager.bouncyCastle(). The result carries issuerCertificate,
            // which is null unless a CA certificate was set.
            return new DigitalCertificate(new JcaX509CertificateConverter().setProvider(CryptoManager.bouncyCastle())
                    .getCertificate(builder.build(signingKey.signer(hashName, signingKey.provider.provider))),
                    issuerCertificate);
        });
    }

    private static GeneralName uri(String address) {
        return new GeneralName(GeneralName.uniformResourceIdentifier, address);
    }

    /**
     * With no CA certificate the issuer is the subject itself; otherwise it is the CA
     * certificate's subject, read at each call.
     */
    private X500Name issuerName() {
        return issuerCertificate == null ? subject
                : DigitalCertificate.x500Name(issuerCertificate.certificate.getSubjectX500Principal());
    }

    /**
     * BCStyle maps the keyword to an OID, and the subject is rebuilt in order: an RDN whose first
     * type matches becomes a single-valued RDN with the new value, dropping its other values; all
     * other RDNs are copied whole. Without a match the attribute is appended: with RDNs CN=A, O=B,
     * keyword O and value C give CN=A, O=C, while OU and X give CN=A, O=B, OU=X.
     */
    public void setSubjectAttribute(String keyword, String value) {
        ASN1ObjectIdentifier type = CryptoException.wrap(() -> BCStyle.INSTANCE.attrNameToOID(keyword));
        X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
        boolean replaced = false;
        for (RDN rdn : subject.getRDNs()) {
            if (rdn.getFirst().getType().equals(type)) {
                builder.addRDN(type, value);
                replaced = true;
            } else {
                builder.addMultiValuedRDN(rdn.getTypesAndValues());
            }
        }
        if (!replaced) {
            builder.addRDN(type, value);
        }
        subject = builder.build();
    }

    /**
     * Sets the signing key and issuer together; a null CA certificate keeps the subject as issuer
     * while another key signs.
     */
    public void setCertificateSignaturePrivateKey(G5PrivateKey privateKey, DigitalCertificate caCertificate) {
        this.signingKey = privateKey;
        this.issuerCertificate = caCertificate;
    }

    public void addCertificateRevocationListEndpoint(String address) {
        crlEndpoints.add(address);
    }

    @Override
    public String toString() {
        return "Certificate generator for " + getSubject() + ", " + privateKey;
    }

    public ByteString getSerialNumber() {
        return serialNumber;
    }

    /**
     * createCertificate reads these bytes as a signed big-endian integer, so a first byte of 0x80
     * or above gives a negative serial; for example, {0x80} is -128.
     */
    public void setSerialNumber(ByteString serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getIssuer() {
        return issuerName().toString();
    }

    public String getSubject() {
        return subject.toString();
    }

    public void setSubject(String subject) {
        this.subject = CryptoException.wrap(() -> new X500Name(subject));
    }

    public Instant getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Instant validFrom) {
        this.validFrom = validFrom;
    }

    public Instant getValidTo() {
        return validTo;
    }

    public void setValidTo(Instant validTo) {
        this.validTo = validTo;
    }

    public G5PublicKey getPublicKey() {
        return publicKey;
    }

    public G5PrivateKey getPrivateKey() {
        return privateKey;
    }

    public G5PrivateKey getCertificateSignaturePrivateKey() {
        return signingKey;
    }

    public DigitalCertificate getIssuerCertificate() {
        return issuerCertificate;
    }

    /**
     * Reports the effective hash: a null hashName falls back to the signing key's default, the
     * same rule signer applies.
     */
    public String getCertificateSignatureHashAlgorithm() {
        return hashName != null ? hashName : G5PrivateKey.defaultHashName(signingKey.getAlgorithm());
    }

    public void setCertificateSignatureHashAlgorithm(String hashName) {
        this.hashName = hashName;
    }

    public String getIssuerCertificateUrl() {
        return issuerCertificateUrl;
    }

    public void setIssuerCertificateUrl(String issuerCertificateUrl) {
        this.issuerCertificateUrl = issuerCertificateUrl;
    }

    /**
     * Returns the live list, so entries added through it also reach createCertificate.
     */
    public List<String> getCertificateRevocationListEndpoints() {
        return crlEndpoints;
    }

    public String getOcspUrl() {
        return ocspUrl;
    }

    public void setOcspUrl(String ocspUrl) {
        this.ocspUrl = ocspUrl;
    }
}
