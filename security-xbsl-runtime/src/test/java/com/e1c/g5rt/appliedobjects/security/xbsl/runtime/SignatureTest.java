package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.GENERATOR;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.PROCESS;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.UNDEFINED;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.USER;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.USER_GENERATOR;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.adapter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.common.SignatureCalculatorType;
import com.e1c.g5rt.appliedobjects.security.common.SignatureVerifierType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificateGenerator;
import com.e1c.g5rt.appliedobjects.security.runtime.SignatureCalculator;
import com.e1c.g5rt.appliedobjects.security.runtime.SignatureVerifier;
import com.e1c.g5rt.appliedobjects.stdlib.common.hashing.HashAlgorithm;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.bytes.ByteString;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Instant;

import stubs.TimestampServer;

class SignatureTest {
    private static final ByteString DATA = ByteString.copyFrom("signed data".getBytes(StandardCharsets.UTF_8));
    private static final ByteString OTHER_DATA = ByteString.copyFrom("other data".getBytes(StandardCharsets.UTF_8));

    private final SignatureCalculatorBslAdapter calculators = adapter(SignatureCalculatorType.INSTANCE);
    private final SignatureVerifierBslAdapter verifiers = adapter(SignatureVerifierType.INSTANCE);
    private final DigitalCertificateBslAdapter certificates = adapter(DigitalCertificateType.INSTANCE);

    private SignatureCalculator calculator() {
        return calculators.constructor(UNDEFINED, USER, GENERATOR.getPrivateKey(USER_GENERATOR), UNDEFINED);
    }

    @Test
    void signedDataVerifiesWithSignerCertificateAndInstant() {
        SignatureCalculator calculator = calculator();
        assertEquals("BC", calculators.getCryptoProvider(calculator).toString());
        assertEquals(UNDEFINED, calculators.getHashAlgorithm(calculator));
        ByteString signature = calculators.sign(calculator, new G5ReadableStream(DATA.newInput()));

        SignatureVerifier verifier = verifiers.constructorFromCertificate(UNDEFINED, signature);
        assertTrue(verifiers.verify(verifier, DATA));
        assertTrue(verifiers.verify(verifier, new G5ReadableStream(DATA.newInput())));
        assertEquals(calculators.getSignatureInstant(calculator), verifiers.getSignatureInstant(verifier));
        DigitalCertificate signer = Host.<DigitalCertificate>array(verifiers.getCertificates(verifier)).get(0);
        assertEquals(certificates.getSerialNumber(USER), certificates.getSerialNumber(signer));

        Instant instant = Instant.parse("2026-01-02T03:04:05Z");
        calculators.setSignatureInstant(calculator, instant);
        ByteString fixed = calculators.sign(calculator, DATA);
        assertEquals(instant, verifiers.getSignatureInstant(verifiers.constructorFromCertificate(
                "BC", new G5ReadableStream(fixed.newInput()))));
    }

    @Test
    void gostKeySignsWithTheProviderThatMadeIt() {
        DigitalCertificateGenerator generator = GENERATOR.constructor(
                AsymmetricCryptoAlgorithm.GOST_R_34_10_2012_256, HashAlgorithm.GOST_R_34_11_2012_256, "JCSP");
        GENERATOR.setSubject(generator, "CN=GOST signer");
        SignatureCalculator calculator = calculators.constructor(
                UNDEFINED, GENERATOR.createCertificate(generator), GENERATOR.getPrivateKey(generator), UNDEFINED);
        assertEquals("JCSP", calculators.getCryptoProvider(calculator).toString());
        assertTrue(verifiers.verify(verifiers.constructorFromCertificate(UNDEFINED, calculators.sign(calculator, DATA)), DATA));
    }

    @Test
    void timeStampedSignatureTakesTheTokenTime() throws Exception {
        TimestampServer server = TimestampServer.start(0);
        try {
            SignatureCalculator calculator = calculator();
            calculators.setTimeStampService(calculator, server.getAddress(), null, PROCESS);
            assertEquals(server.getAddress(), calculators.getTimeStampServiceAddress(calculator));
            calculators.setSignatureInstant(calculator, Instant.parse("2020-01-01T00:00:00Z"));
            Instant before = Instant.now().minusSeconds(5);
            SignatureVerifier verifier = verifiers.constructorFromCertificate(UNDEFINED, calculators.sign(calculator, DATA));
            assertTrue(verifiers.verify(verifier, DATA));
            assertTrue(verifiers.getSignatureInstant(verifier).isAfter(before));
        } finally {
            server.stop();
        }
        SignatureCalculator calculator = calculator();
        calculators.setTimeStampService(calculator, "", null, PROCESS);
        assertNull(calculators.getTimeStampServiceAddress(calculator));
    }

    @Test
    void changedDataDoesNotVerify() {
        ByteString signature = calculators.sign(calculator(), DATA);
        assertFalse(verifiers.verify(verifiers.constructorFromCertificate(UNDEFINED, signature), OTHER_DATA));
    }

    @Test
    void replacedCertificateWithTheSignersKeyStillVerifies() {
        GENERATOR.setSerialNumber(USER_GENERATOR, ByteString.copyFrom(new byte[] {7, 7}));
        DigitalCertificate reissued = GENERATOR.createCertificate(USER_GENERATOR);
        ByteString signature = calculators.replaceCertificate(calculators.sign(calculator(), DATA), reissued);

        SignatureVerifier verifier = verifiers.constructorFromCertificate(UNDEFINED, signature);
        assertTrue(verifiers.verify(verifier, DATA));
        DigitalCertificate only = Host.<DigitalCertificate>array(verifiers.getCertificates(verifier)).get(0);
        assertEquals(ByteString.copyFrom(new byte[] {7, 7}), certificates.getSerialNumber(only));
    }

    @Test
    void badSignaturesDataAndServices() {
        assertThrows(CryptoException.class, () -> verifiers.constructorFromCertificate(UNDEFINED, OTHER_DATA));
        assertThrows(IllegalArgumentException.class, () -> verifiers.constructorFromCertificate(UNDEFINED, "text"));
        assertThrows(IllegalArgumentException.class, () -> calculators.sign(calculator(), "text"));
        SignatureCalculator calculator = calculator();
        calculators.setTimeStampService(calculator, "http://127.0.0.1:9/", null, PROCESS);
        assertThrows(CryptoException.class, () -> calculators.sign(calculator, DATA));
    }
}
