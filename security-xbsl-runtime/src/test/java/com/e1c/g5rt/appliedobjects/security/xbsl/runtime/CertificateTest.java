package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.CA;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.CA_GENERATOR;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.GENERATOR;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.PROCESS;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.UNDEFINED;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.USER;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.adapter;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.generator;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.CryptoManagerType;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.common.X500Attribute;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoManager;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificateGenerator;
import com.e1c.g5rt.appliedobjects.stdlib.common.hashing.HashAlgorithm;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5WritableStream;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.collections.impl.G5ReadableMap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.threeten.bp.Instant;

class CertificateTest {
    private final DigitalCertificateBslAdapter certificates = adapter(DigitalCertificateType.INSTANCE);

    @Test
    void managerFindsProvidersByName() {
        CryptoManagerBslAdapter managers = adapter(CryptoManagerType.INSTANCE);
        CryptoManager manager = managers.getInstance();
        assertEquals("BC", managers.getBouncyCastle(manager).toString());
        assertEquals("BC", managers.getCryptoProvider(manager, "BC").toString());
        assertSame(UNDEFINED, managers.getCryptoProvider(manager, "NoSuchProvider"));
        assertEquals("JCP", managers.getCryptoPro(manager).toString());
        assertEquals("JCSP", managers.getCryptoProJcsp(manager).toString());
        assertEquals("EC", GENERATOR.getPrivateKey(Host.USER_GENERATOR).getAlgorithm());
        assertThrows(CryptoException.class,
                () -> GENERATOR.constructor(AsymmetricCryptoAlgorithm.RSA, UNDEFINED, "NoSuchProvider"));
        assertThrows(CryptoException.class, () -> GENERATOR.constructor(AsymmetricCryptoAlgorithm.RSA, UNDEFINED, "JCP"));
    }

    @Test
    void generatorMakesACertificateSignedByTheCa() throws Exception {
        DigitalCertificateGenerator generator = GENERATOR.constructor(
                AsymmetricCryptoAlgorithm.GOST_R_34_10_2012_256, HashAlgorithm.SHA384, "BC");
        GENERATOR.setSubjectAttribute(generator, X500Attribute.COMMON_NAME, "User");
        GENERATOR.setSubjectAttribute(generator, "O", "Org");
        GENERATOR.setSubjectAttribute(generator, X500Attribute.COMMON_NAME, "Other user");
        GENERATOR.setCertificateSignaturePrivateKey(generator, GENERATOR.getPrivateKey(CA_GENERATOR), CA);
        ByteString serialNumber = ByteString.copyFrom(new byte[] {1, 2, 3});
        GENERATOR.setSerialNumber(generator, serialNumber);
        GENERATOR.setIssuerCertificateUrl(generator, "http://ca.test/ca.crt");
        GENERATOR.setOcspUrl(generator, "http://ca.test/ocsp");
        GENERATOR.addCertificateRevocationListEndpoint(generator, "http://ca.test/ca.crl");
        assertEquals("CN=Test CA,O=Org", GENERATOR.getIssuer(generator));
        assertEquals(HashAlgorithm.SHA256, GENERATOR.getCertificateSignatureHashAlgorithm(CA_GENERATOR));

        DigitalCertificate certificate = GENERATOR.createCertificate(generator);
        assertEquals("CN=Other user,O=Org", certificates.getSubject(certificate));
        assertEquals("CN=Test CA,O=Org", certificates.getIssuer(certificate));
        assertEquals(3, certificates.getVersion(certificate));
        assertEquals(serialNumber, certificates.getSerialNumber(certificate));
        assertEquals("ECGOST3410-2012", certificates.getPublicKey(certificate).getAlgorithm());
        assertEquals("Other user", ((G5ReadableMap<X500Attribute, String>) certificates.getSubjectAttributes(certificate))
                .get(X500Attribute.COMMON_NAME));
        assertEquals("Test CA", ((G5ReadableMap<X500Attribute, String>) certificates.getIssuerAttributes(certificate))
                .get(X500Attribute.COMMON_NAME));
        assertSame(CA, certificates.getIssuerCertificate(certificate));
        assertTrue(certificates.checkSignature(certificate, CA, UNDEFINED));

        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(certificates.toBytes(certificate).newInput());
        assertEquals("SHA384withRSA", x509.getSigAlgName());
        String access = new String(x509.getExtensionValue("1.3.6.1.5.5.7.1.1"), StandardCharsets.ISO_8859_1);
        assertTrue(access.contains("http://ca.test/ca.crt") && access.contains("http://ca.test/ocsp"));
        assertTrue(new String(x509.getExtensionValue("2.5.29.31"), StandardCharsets.ISO_8859_1).contains("http://ca.test/ca.crl"));
    }

    @Test
    void certificateIsReadFromAndWrittenToBytesStreamsAndFiles(@TempDir Path directory) {
        ByteString bytes = certificates.toBytes(USER);
        assertEquals(bytes, certificates.toBytes(certificates.constructorFromData(bytes)));
        assertEquals(bytes, certificates.toBytes(certificates.constructorFromData(new G5ReadableStream(bytes.newInput()))));
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(bytes.toByteArray())
                + "\n-----END CERTIFICATE-----\n";
        assertEquals(bytes, certificates.toBytes(certificates.constructorFromData(
                ByteString.copyFrom(pem.getBytes(StandardCharsets.US_ASCII)))));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        certificates.writeToStream(USER, new G5WritableStream(stream));
        assertEquals(bytes, ByteString.copyFrom(stream.toByteArray()));
        String path = directory.resolve("user.cer").toString();
        certificates.writeToFile(USER, path, PROCESS);
        assertEquals(bytes, certificates.toBytes(certificates.constructorFromFile(path, PROCESS)));
        assertEquals(bytes, certificates.toBytes(certificates.constructorFromFile(new G5File(Host.PERMISSIONS, path), PROCESS)));
    }

    @Test
    void validitySignatureAndChain() {
        Instant validFrom = certificates.getValidFrom(USER);
        Instant validTo = certificates.getValidTo(USER);
        assertFalse(certificates.checkValidity(USER, validFrom.minusSeconds(1)));
        assertTrue(certificates.checkValidity(USER, validFrom));
        assertTrue(certificates.checkValidity(USER, validTo));
        assertFalse(certificates.checkValidity(USER, validTo.plusSeconds(1)));
        assertTrue(certificates.checkValidity(USER, UNDEFINED));

        DigitalCertificate other = GENERATOR.createCertificate(generator(AsymmetricCryptoAlgorithm.RSA, "CN=Other CA"));
        assertTrue(certificates.checkSignature(USER, CA, "BC"));
        assertFalse(certificates.checkSignature(USER, other, UNDEFINED));

        DigitalCertificate chain = certificates.makeChain(certificates.breakChain(USER), CA, UNDEFINED);
        assertSame(CA, certificates.getIssuerCertificate(chain));
        assertSame(UNDEFINED, certificates.getIssuerCertificate(certificates.breakChain(chain)));
        assertThrows(CryptoException.class, () -> certificates.makeChain(USER, other, UNDEFINED));
    }

    @Test
    void badArgumentsAndData() {
        assertThrows(CryptoException.class,
                () -> certificates.constructorFromData(ByteString.copyFrom("no certificate".getBytes(StandardCharsets.US_ASCII))));
        assertThrows(IllegalArgumentException.class, () -> certificates.constructorFromData("text"));
        assertThrows(IllegalArgumentException.class, () -> certificates.checkValidity(USER, "today"));
        assertThrows(IllegalArgumentException.class, () -> certificates.checkSignature(USER, CA, 42));
        DigitalCertificateGenerator generator = generator(AsymmetricCryptoAlgorithm.ECDSA, "CN=Bad");
        assertThrows(CryptoException.class, () -> GENERATOR.setSubjectAttribute(generator, "NOSUCHKEYWORD", "x"));
        GENERATOR.setCertificateSignatureHashAlgorithm(generator, "NOSUCHHASH");
        assertEquals("NOSUCHHASH", GENERATOR.getCertificateSignatureHashAlgorithm(generator));
        assertThrows(CryptoException.class, () -> GENERATOR.createCertificate(generator));
    }
}
