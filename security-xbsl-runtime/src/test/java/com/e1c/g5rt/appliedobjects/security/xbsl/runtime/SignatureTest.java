package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.SignatureCalculatorType;
import com.e1c.g5rt.appliedobjects.security.common.SignatureVerifierType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificateGenerator;
import com.e1c.g5rt.appliedobjects.security.runtime.SignatureCalculator;
import com.e1c.g5rt.appliedobjects.security.runtime.SignatureVerifier;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.bytes.ByteString;

import org.junit.jupiter.api.Test;
import org.threeten.bp.Instant;

import stubs.TimestampServer;

class SignatureTest {
    private static final ByteString DATA = ByteString.copyFrom("signed data".getBytes());

    private final SignatureCalculatorBslAdapter calculators = adapter(SignatureCalculatorType.INSTANCE);
    private final SignatureVerifierBslAdapter verifiers = adapter(SignatureVerifierType.INSTANCE);

    private SignatureCalculator calculator() {
        return calculators.constructor(UNDEFINED, USER, GENERATOR.getPrivateKey(USER_GENERATOR), UNDEFINED);
    }

    private SignatureVerifier verifier(ByteString signature) {
        return verifiers.constructorFromCertificate(UNDEFINED, signature);
    }

    @Test
    void signedDataVerifiesWithSignerCertificateAndInstant() {
        SignatureCalculator calculator = calculator();
        SignatureVerifier verifier = verifier(calculators.sign(calculator, new G5ReadableStream(DATA.newInput())));
        assertTrue(verifiers.verify(verifier, DATA));
        assertEquals(calculators.getSignatureInstant(calculator), verifiers.getSignatureInstant(verifier));
        DigitalCertificate signer = Host.<DigitalCertificate>array(verifiers.getCertificates(verifier)).get(0);
        assertEquals(CERTIFICATES.getSerialNumber(USER), CERTIFICATES.getSerialNumber(signer));

        Instant instant = Instant.parse("2026-01-02T03:04:05Z");
        calculators.setSignatureInstant(calculator, instant);
        ByteString signature = calculators.sign(calculator, DATA);
        verifier = verifiers.constructorFromCertificate("BC", new G5ReadableStream(signature.newInput()));
        assertEquals(instant, verifiers.getSignatureInstant(verifier));
        assertTrue(verifiers.verify(verifier, new G5ReadableStream(DATA.newInput())));
    }

    @Test
    void gostKeySignsWithTheProviderThatMadeIt() {
        DigitalCertificateGenerator generator = GENERATOR.constructor(
                AsymmetricCryptoAlgorithm.GOST_R_34_10_2012_256, UNDEFINED, "JCSP");
        SignatureCalculator calculator = calculators.constructor(
                UNDEFINED, GENERATOR.createCertificate(generator), GENERATOR.getPrivateKey(generator), UNDEFINED);
        assertEquals("JCSP", calculators.getCryptoProvider(calculator).toString());
        assertTrue(verifiers.verify(verifier(calculators.sign(calculator, DATA)), DATA));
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
            SignatureVerifier verifier = verifier(calculators.sign(calculator, DATA));
            assertTrue(verifiers.verify(verifier, DATA));
            assertTrue(verifiers.getSignatureInstant(verifier).isAfter(before));
        } finally {
            server.stop();
        }
    }

    @Test
    void changedDataDoesNotVerify() {
        SignatureVerifier verifier = verifier(calculators.sign(calculator(), DATA));
        assertFalse(verifiers.verify(verifier, ByteString.copyFrom("other data".getBytes())));
    }

    @Test
    void replacedCertificateWithTheSignersKeyStillVerifies() {
        DigitalCertificateGenerator generator = generator(AsymmetricCryptoAlgorithm.ECDSA, "CN=Signer");
        SignatureCalculator calculator = calculators.constructor(
                UNDEFINED, GENERATOR.createCertificate(generator), GENERATOR.getPrivateKey(generator), UNDEFINED);
        GENERATOR.setSerialNumber(generator, ByteString.copyFrom(new byte[] {7, 7}));
        ByteString signature = calculators.replaceCertificate(
                calculators.sign(calculator, DATA), GENERATOR.createCertificate(generator));

        SignatureVerifier verifier = verifier(signature);
        assertTrue(verifiers.verify(verifier, DATA));
        DigitalCertificate only = Host.<DigitalCertificate>array(verifiers.getCertificates(verifier)).get(0);
        assertEquals(ByteString.copyFrom(new byte[] {7, 7}), CERTIFICATES.getSerialNumber(only));
    }

    @Test
    void badSignaturesDataAndServices() {
        assertThrows(CryptoException.class, () -> verifier(DATA));
        assertThrows(IllegalArgumentException.class, () -> verifiers.constructorFromCertificate(UNDEFINED, "text"));
        SignatureCalculator calculator = calculator();
        assertThrows(IllegalArgumentException.class, () -> calculators.sign(calculator, "text"));
        calculators.setTimeStampService(calculator, "http://127.0.0.1:9/", null, PROCESS);
        assertThrows(CryptoException.class, () -> calculators.sign(calculator, DATA));
    }
}
