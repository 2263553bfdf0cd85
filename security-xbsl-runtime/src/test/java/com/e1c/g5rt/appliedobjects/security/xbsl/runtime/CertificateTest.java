package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.CryptoManagerType;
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
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.threeten.bp.Instant;

class CertificateTest {

    @Test
    void managerFindsProvidersByName() {
        CryptoManagerBslAdapter managers = adapter(CryptoManagerType.INSTANCE);
        CryptoManager manager = managers.getInstance();
        assertEquals("BC", managers.getBouncyCastle(manager).toString());
        assertEquals("JCP", managers.getCryptoProvider(manager, "JCP").toString());
        assertSame(UNDEFINED, managers.getCryptoProvider(manager, "NoSuchProvider"));
        assertEquals("JCSP", managers.getCryptoProJcsp(manager).toString());
        assertThrows(CryptoException.class, () -> GENERATOR.constructor("RSA", UNDEFINED, "NoSuchProvider"));
        assertThrows(CryptoException.class, () -> GENERATOR.constructor(AsymmetricCryptoAlgorithm.RSA, UNDEFINED, "JCP"));
    }

    @Test
    void generatorMakesACertificateSignedByTheCa() throws Exception {
        DigitalCertificateGenerator generator = GENERATOR.constructor(
                AsymmetricCryptoAlgorithm.GOST_R_34_10_2012_256, HashAlgorithm.SHA384, "BC");
        GENERATOR.setSubjectAttribute(generator, X500Attribute.COMMON_NAME, "User");
        GENERATOR.setSubjectAttribute(generator, "O", "Org");
        GENERATOR.setSubjectAttribute(generator, X500Attribute.COMMON_NAME, "Other");
        GENERATOR.setCertificateSignaturePrivateKey(generator, GENERATOR.getPrivateKey(CA_GENERATOR), CA);
        ByteString serialNumber = ByteString.copyFrom(new byte[] {1, 2, 3});
        GENERATOR.setSerialNumber(generator, serialNumber);
        GENERATOR.setIssuerCertificateUrl(generator, "http://ca.test/ca.crt");
        GENERATOR.setOcspUrl(generator, "http://ca.test/ocsp");
        GENERATOR.addCertificateRevocationListEndpoint(generator, "http://ca.test/ca.crl");
        assertEquals(HashAlgorithm.SHA256, GENERATOR.getCertificateSignatureHashAlgorithm(CA_GENERATOR));

        DigitalCertificate certificate = GENERATOR.createCertificate(generator);
        assertEquals("CN=Other,O=Org", CERTIFICATES.getSubject(certificate));
        assertEquals("CN=Test CA,O=Org", CERTIFICATES.getIssuer(certificate));
        assertEquals(3, CERTIFICATES.getVersion(certificate));
        assertEquals(serialNumber, CERTIFICATES.getSerialNumber(certificate));
        assertEquals("ECGOST3410-2012", CERTIFICATES.getPublicKey(certificate).getAlgorithm());
        assertEquals("Test CA", ((G5ReadableMap<X500Attribute, String>) CERTIFICATES.getIssuerAttributes(certificate))
                .get(X500Attribute.COMMON_NAME));
        assertSame(CA, CERTIFICATES.getIssuerCertificate(certificate));

        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(CERTIFICATES.toBytes(certificate).newInput());
        assertEquals("SHA384withRSA", x509.getSigAlgName());
        String access = new String(x509.getExtensionValue("1.3.6.1.5.5.7.1.1"), "ISO-8859-1");
        assertTrue(access.contains("http://ca.test/ca.crt") && access.contains("http://ca.test/ocsp"));
        assertTrue(new String(x509.getExtensionValue("2.5.29.31"), "ISO-8859-1").contains("http://ca.test/ca.crl"));
    }

    @Test
    void certificateIsReadFromAndWrittenToBytesStreamsAndFiles(@TempDir Path directory) {
        ByteString bytes = CERTIFICATES.toBytes(USER);
        assertEquals(bytes, CERTIFICATES.toBytes(CERTIFICATES.constructorFromData(new G5ReadableStream(bytes.newInput()))));
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getEncoder().encodeToString(bytes.toByteArray())
                + "\n-----END CERTIFICATE-----\n";
        assertEquals(bytes, CERTIFICATES.toBytes(CERTIFICATES.constructorFromData(ByteString.copyFrom(pem.getBytes()))));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        CERTIFICATES.writeToStream(USER, new G5WritableStream(stream));
        assertEquals(bytes, ByteString.copyFrom(stream.toByteArray()));
        String path = directory.resolve("user.cer").toString();
        CERTIFICATES.writeToFile(USER, path, PROCESS);
        assertEquals(bytes, CERTIFICATES.toBytes(CERTIFICATES.constructorFromFile(new G5File(PERMISSIONS, path), PROCESS)));
    }

    @Test
    void validitySignatureAndChain() {
        Instant validFrom = CERTIFICATES.getValidFrom(USER);
        Instant validTo = CERTIFICATES.getValidTo(USER);
        assertFalse(CERTIFICATES.checkValidity(USER, validFrom.minusSeconds(1)));
        assertTrue(CERTIFICATES.checkValidity(USER, validFrom));
        assertTrue(CERTIFICATES.checkValidity(USER, validTo));
        assertFalse(CERTIFICATES.checkValidity(USER, validTo.plusSeconds(1)));

        DigitalCertificate other = GENERATOR.createCertificate(generator(AsymmetricCryptoAlgorithm.RSA, "CN=Other CA"));
        assertTrue(CERTIFICATES.checkSignature(USER, CA, "BC"));
        assertFalse(CERTIFICATES.checkSignature(USER, other, UNDEFINED));
        DigitalCertificate chain = CERTIFICATES.makeChain(CERTIFICATES.breakChain(USER), CA, UNDEFINED);
        assertSame(CA, CERTIFICATES.getIssuerCertificate(chain));
        assertSame(UNDEFINED, CERTIFICATES.getIssuerCertificate(CERTIFICATES.breakChain(chain)));
        assertThrows(CryptoException.class, () -> CERTIFICATES.makeChain(USER, other, UNDEFINED));
    }

    @Test
    void badArgumentsAndData() {
        assertThrows(CryptoException.class, () -> CERTIFICATES.constructorFromData(ByteString.copyFrom(new byte[] {1})));
        assertThrows(IllegalArgumentException.class, () -> CERTIFICATES.constructorFromData("text"));
        assertThrows(IllegalArgumentException.class, () -> CERTIFICATES.checkValidity(USER, "today"));
        DigitalCertificateGenerator generator = generator(AsymmetricCryptoAlgorithm.ECDSA, "CN=Bad");
        assertThrows(CryptoException.class, () -> GENERATOR.setSubjectAttribute(generator, "NOSUCHKEYWORD", "x"));
        GENERATOR.setCertificateSignatureHashAlgorithm(generator, "NOSUCHHASH");
        assertThrows(CryptoException.class, () -> GENERATOR.createCertificate(generator));
    }
}
