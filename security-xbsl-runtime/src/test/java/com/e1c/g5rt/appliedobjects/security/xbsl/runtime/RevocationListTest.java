package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationListGeneratorType;
import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationListType;
import com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationReason;
import com.e1c.g5rt.appliedobjects.security.common.RevokedCertificateType;
import com.e1c.g5rt.appliedobjects.security.runtime.CertificateRevocationList;
import com.e1c.g5rt.appliedobjects.security.runtime.CertificateRevocationListGenerator;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.RevokedCertificate;
import com.e1c.g5rt.appliedobjects.stdlib.common.hashing.HashAlgorithm;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.bytes.ByteString;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.threeten.bp.Instant;

class RevocationListTest {
    private static final Instant THIS_UPDATE = Instant.parse("2026-12-01T00:00:00Z");
    private static final Instant NEXT_UPDATE = Instant.parse("2027-01-01T00:00:00Z");
    private static final Instant REVOKED_AT = Instant.parse("2026-11-20T10:00:00Z");
    private static final ByteString SERIAL = ByteString.copyFrom(new byte[] {5, 6});

    private final CertificateRevocationListGeneratorBslAdapter generators = adapter(CertificateRevocationListGeneratorType.INSTANCE);
    private final CertificateRevocationListBslAdapter lists = adapter(CertificateRevocationListType.INSTANCE);
    private final RevokedCertificateBslAdapter entries = adapter(RevokedCertificateType.INSTANCE);

    @Test
    void generatorMakesASignedListOfItsEntries() {
        CertificateRevocationListGenerator generator = generators.constructor(CERTIFICATES.getSubject(CA), THIS_UPDATE);
        RevokedCertificate revoked = generators.addRevokedCertificate(generator, CERTIFICATES.getSerialNumber(USER),
                REVOKED_AT, CertificateRevocationReason.KEY_COMPROMISE);
        generators.addRevokedCertificate(generator, SERIAL, REVOKED_AT, CertificateRevocationReason.UNSPECIFIED);
        assertSame(revoked, generators.getRevokedCertificates(generator).get(0));
        assertSame(UNDEFINED, generators.getNextUpdate(generator));
        generators.setNextUpdate(generator, NEXT_UPDATE);
        CertificateRevocationList list = generators.createCertificateRevocationList(
                generator, GENERATOR.getPrivateKey(CA_GENERATOR), HashAlgorithm.SHA256);
        assertEquals("CN=Test CA,O=Org", lists.getIssuer(list));
        assertEquals(THIS_UPDATE, lists.getValidFrom(list));
        assertEquals(NEXT_UPDATE, lists.getNextUpdate(list));
        assertEquals(2, lists.getRevokedCertificates(list).size());
        assertTrue(lists.verifySignature(list, CA));
    }

    @Test
    void listIsReadBackCheckedAndSearched(@TempDir Path directory) {
        CertificateRevocationListGenerator generator = generators.constructor("CN=Test CA, O=Org", THIS_UPDATE);
        generators.addRevokedCertificate(generator, CERTIFICATES.getSerialNumber(USER), REVOKED_AT,
                CertificateRevocationReason.KEY_COMPROMISE);
        generators.addRevokedCertificate(generator, SERIAL, REVOKED_AT, CertificateRevocationReason.UNSPECIFIED);
        ByteString bytes = lists.toBytes(generators.createCertificateRevocationList(
                generator, GENERATOR.getPrivateKey(CA_GENERATOR), "SHA512"));
        String path = directory.resolve("ca.crl").toString();
        lists.writeToFile(lists.constructorFromData(bytes), path, PROCESS);
        for (CertificateRevocationList list : new CertificateRevocationList[] {
                lists.constructorFromData(new G5ReadableStream(bytes.newInput())), lists.constructorFromFile(path, PROCESS)}) {
            assertEquals(bytes, lists.toBytes(list));
            assertSame(UNDEFINED, lists.getNextUpdate(list));
            assertTrue(lists.verifySignature(list, CA));
            assertFalse(lists.verifySignature(list, USER));

            RevokedCertificate byCertificate = (RevokedCertificate) lists.getRevokedCertificate(list, USER);
            assertEquals(CERTIFICATES.getSerialNumber(USER), entries.getSerialNumber(byCertificate));
            assertEquals(REVOKED_AT, entries.getRevocationDate(byCertificate));
            assertEquals(CertificateRevocationReason.KEY_COMPROMISE, entries.getRevocationReason(byCertificate));
            RevokedCertificate bySerial = (RevokedCertificate) lists.getRevokedCertificate(list, SERIAL);
            assertEquals(CertificateRevocationReason.UNSPECIFIED, entries.getRevocationReason(bySerial));
            assertSame(UNDEFINED, lists.getRevokedCertificate(list, CA));
        }
    }

    @Test
    void badDataAndArguments() {
        assertThrows(CryptoException.class, () -> lists.constructorFromData(SERIAL));
        assertThrows(IllegalArgumentException.class, () -> lists.constructorFromData("text"));
        CertificateRevocationListGenerator generator = generators.constructor("CN=Test CA", THIS_UPDATE);
        assertThrows(IllegalArgumentException.class, () -> generators.setNextUpdate(generator, "tomorrow"));
        generators.setNextUpdate(generator, NEXT_UPDATE);
        generators.setNextUpdate(generator, UNDEFINED);
        assertSame(UNDEFINED, generators.getNextUpdate(generator));
        assertThrows(IllegalArgumentException.class, () -> generators.createCertificateRevocationList(
                generator, GENERATOR.getPrivateKey(CA_GENERATOR), 42));
    }
}
