/*
 * Presents a JCA KeyStore as X.509 certificates under aliases. Lookups go through getAliases and
 * findCertificate, and each search method scans every certificate the store yields and filters
 * them in memory. Certificates come back unchained, with no issuer certificate attached. Writes
 * and deletes go straight to the KeyStore, and KeyStore errors become CryptoException through
 * CryptoException.wrap and run.
 */
package com.e1c.g5rt.appliedobjects.security.runtime;

import com.e1c.g5rt.bytes.ByteString;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.x500.X500Name;

/**
 * Certificates under aliases, over a JCA key store. A key's certificate counts under the key's alias.
 */
public class CertificateStore {
    /**
     * Visible to the whole package, so code there can work on this same KeyStore, and any change
     * it makes also shows up through this class.
     */
    final KeyStore keyStore;

    CertificateStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public List<String> getAliases() {
        return CryptoException.wrap(() -> Collections.list(keyStore.aliases()));
    }

    public List<DigitalCertificate> getCertificates() {
        List<DigitalCertificate> certificates = new ArrayList<>();
        for (String alias : getAliases()) {
            // An alias whose entry holds no certificate, or a certificate that is not X.509, is
            // skipped instead of failing the listing.
            DigitalCertificate certificate = findCertificate(alias);
            if (certificate != null) {
                certificates.add(certificate);
            }
        }
        return certificates;
    }

    public DigitalCertificate findCertificate(String alias) {
        Certificate certificate = CryptoException.wrap(() -> keyStore.getCertificate(alias));
        // An alias that does not exist gives null from getCertificate and so null here, the same
        // as an entry whose certificate is not X.509. The result has no issuer link.
        return certificate instanceof X509Certificate ? new DigitalCertificate((X509Certificate) certificate, null) : null;
    }

    public List<DigitalCertificate> findBySerialNumber(ByteString serialNumber) {
        // Compares against getSerialNumber's bytes, which are BigInteger.toByteArray's
        // two's-complement form. So serial 128 must be passed as the two bytes 00 80.
        return find(certificate -> certificate.getSerialNumber().equals(serialNumber));
    }

    public List<DigitalCertificate> findBySubject(String subject) {
        // Parses the subject text once before the scan, so a malformed subject fails as
        // CryptoException without touching the store. Matching compares parsed X500Name values,
        // not strings.
        X500Name name = CryptoException.wrap(() -> new X500Name(subject));
        return find(certificate -> name.equals(DigitalCertificate.x500Name(certificate.certificate.getSubjectX500Principal())));
    }

    private List<DigitalCertificate> find(Predicate<DigitalCertificate> condition) {
        // Builds the full certificate list again on every search, which costs one getCertificate
        // call per alias.
        return getCertificates().stream().filter(condition).collect(Collectors.toList());
    }

    public void setCertificate(String alias, DigitalCertificate certificate) {
        // Under the JCA contract, an alias that already holds a trusted certificate is replaced.
        // An alias that holds a key entry makes setCertificateEntry throw, and that shows up as
        // CryptoException.
        CryptoException.run(() -> keyStore.setCertificateEntry(alias, certificate.certificate));
    }

    public void delete(String alias) {
        CryptoException.run(() -> keyStore.deleteEntry(alias));
    }

    public boolean contains(String alias) {
        return CryptoException.wrap(() -> keyStore.containsAlias(alias));
    }

    public int getSize() {
        return CryptoException.wrap(keyStore::size);
    }
}
