/*
 * Exercises the security environment part end to end by calling its type adapters directly, with
 * no script in between. A static setup loads the part through ServiceLoader, fetches one adapter
 * per type from its meta objects and builds a shared fixture: an RSA CA certificate and an ECDSA
 * user certificate issued with the CA's private key. Tests then generate, serialize, chain, sign,
 * verify, store and revoke certificates against that fixture. File reads and writes get their
 * permission check from PROCESS, and files the tests create live under JUnit temporary
 * directories.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm.*;
import static com.e1c.g5rt.appliedobjects.security.common.CertificateRevocationReason.*;
import static org.junit.jupiter.api.Assertions.*;

import com.e1c.g5rt.appliedobjects.api.IBslEnvironmentPart;
import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.file.runtime.IFileSystemPermissionProvider;
import com.e1c.g5rt.appliedobjects.httpclient.api.HttpClient;
import com.e1c.g5rt.appliedobjects.security.common.*;
import com.e1c.g5rt.appliedobjects.security.runtime.*;
import com.e1c.g5rt.appliedobjects.stdlib.common.hashing.HashAlgorithm;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5WritableStream;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.base.BytesG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableMap;
import com.e1c.g5rt.xbsl.api.BslException;
import com.e1c.g5rt.xbsl.api.IBslProcess;
import com.e1c.g5rt.xbsl.api.IMetaObject;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.threeten.bp.Instant;

import stubs.CryptoProStandIn;
import stubs.TimestampServer;

/**
 * Runs the part's jobs as its host does. The permission provider refuses paths with "refused".
 */
class SecurityPartTest {
    /**
     * The runtime's undefined value: passed for omitted optional arguments such as provider or
     * hash algorithm, and expected back, compared by identity, when a lookup finds nothing.
     */
    static final Object UNDEFINED = UndefinedG5Type.VALUE_INSTANCE;
    static final IBslEnvironmentPart PART;

    static {
        // Runs first in this static block, so whatever CryptoProStandIn installs is in place
        // before ServiceLoader instantiates the part; the adapter fields below read PART and so
        // depend on this block running before them in textual order.
        CryptoProStandIn.install();
        // Takes the first registered IBslEnvironmentPart; with none on the class path, orElseThrow
        // fails class initialization and every test errors.
        PART = ServiceLoader.load(IBslEnvironmentPart.class).findFirst().orElseThrow();
    }

    static final IFileSystemPermissionProvider PERMISSIONS = new IFileSystemPermissionProvider() {
        @Override
        public void checkFileSystemRead(G5File file) {
            // Reads reuse the write check, so one rule refuses both directions;
            // refusedPathIsNeitherWrittenNorRead relies on that.
            checkFileSystemWrite(file);
        }

        @Override
        public void checkFileSystemWrite(G5File file) {
            // Matches anywhere in the whole path string, directory names included, not just the
            // file name.
            if (file.getPath().contains("refused")) {
                throw new SecurityException(file.getPath());
            }
        }
    };

    static final IBslProcess PROCESS = new IBslProcess() {
        @Override
        public <T> T getService(Class<T> serviceClass) {
            // The permission provider class gets PERMISSIONS, and any other class gets a new
            // HttpClient on each call; cast throws ClassCastException if that other class is not
            // one HttpClient implements.
            return serviceClass.cast(serviceClass == IFileSystemPermissionProvider.class ? PERMISSIONS : new HttpClient());
        }
    };

    /**
     * Fixed payload signed and verified by the signature tests.
     */
    static final ByteString DATA = ByteString.copyFrom("signed data".getBytes());
    /**
     * Two-byte serial for the generator tests; it also serves as bytes that are neither a
     * certificate nor a list, and as altered data that must fail verification.
     */
    static final ByteString SERIAL = ByteString.copyFrom(new byte[] {5, 6});
    /**
     * Revocation date and list validity start for both list tests; NEXT_UPDATE is set only where a
     * test checks the next-update field.
     */
    static final Instant THIS_UPDATE = Instant.parse("2026-12-01T00:00:00Z");
    static final Instant NEXT_UPDATE = Instant.parse("2027-01-01T00:00:00Z");

    /**
     * One adapter per type, looked up through the part; the unchecked cast in adapter takes effect
     * at this assignment, so a mismatched adapter class surfaces as a ClassCastException during
     * class initialization.
     */
    static final DigitalCertificateBslAdapter CERTIFICATES = adapter(DigitalCertificateType.INSTANCE);
    static final DigitalCertificateGeneratorBslAdapter GENERATOR = adapter(DigitalCertificateGeneratorType.INSTANCE);
    static final Pkcs12KeyStoreBslAdapter PKCS12 = adapter(Pkcs12KeyStoreType.INSTANCE);
    static final KeyStoreBslAdapter KEYS = adapter(KeyStoreType.INSTANCE);
    static final CertificateStoreBslAdapter STORES = adapter(CertificateStoreType.INSTANCE);
    static final SignatureCalculatorBslAdapter CALCULATORS = adapter(SignatureCalculatorType.INSTANCE);
    static final SignatureVerifierBslAdapter VERIFIERS = adapter(SignatureVerifierType.INSTANCE);
    static final CertificateRevocationListGeneratorBslAdapter CRL_GENERATORS = adapter(CertificateRevocationListGeneratorType.INSTANCE);
    static final CertificateRevocationListBslAdapter CRLS = adapter(CertificateRevocationListType.INSTANCE);
    static final RevokedCertificateBslAdapter REVOKED = adapter(RevokedCertificateType.INSTANCE);

    /**
     * Built once in declaration order: the CA certificate and its private key come from one RSA
     * generator left without a signing key, and CA_KEY later also signs the revocation lists.
     */
    static final DigitalCertificateGenerator CA_GENERATOR = generator(RSA, "CN=Test CA, O=Org");
    static final DigitalCertificate CA = GENERATOR.createCertificate(CA_GENERATOR);
    static final G5PrivateKey CA_KEY = GENERATOR.getPrivateKey(CA_GENERATOR);
    static final DigitalCertificateGenerator USER_GENERATOR = generator(ECDSA, "CN=User, O=Org");
    static final DigitalCertificate USER;

    static {
        // The signing key and CA certificate must be set before createCertificate so that USER is
        // issued by CA; validitySignatureAndChain checks exactly this with checkSignature.
        GENERATOR.setCertificateSignaturePrivateKey(USER_GENERATOR, CA_KEY, CA);
        USER = GENERATOR.createCertificate(USER_GENERATOR);
    }

    /**
     * Read after the static block assigns USER; static initializers run in textual order, so
     * moving this line above the block would pass null.
     */
    static final ByteString USER_SERIAL = CERTIFICATES.getSerialNumber(USER);

    @SuppressWarnings("unchecked")
    static <T> T adapter(G5TypeSpec type) {
        // getMetaObject returns null for types the part does not serve, as BytesG5Type shows,
        // which would make this call throw NullPointerException.
        return (T) PART.getMetaObject(type).getBslInterface();
    }

    @SuppressWarnings("unchecked")
    static <T> T first(Object array) {
        // Returns element zero of an array-valued result such as findBySerialNumber or
        // getCertificates.
        return ((IG5ReadableArray<T>) array).get(0);
    }

    static DigitalCertificateGenerator generator(Object algorithm, String subject) {
        // Hash algorithm and crypto provider are left undefined, so the part's defaults apply; for
        // the CA generator the default hash reads back as SHA256 in
        // generatorMakesACertificateSignedByTheCa.
        DigitalCertificateGenerator generator = GENERATOR.constructor(algorithm, UNDEFINED, UNDEFINED);
        GENERATOR.setSubject(generator, subject);
        return generator;
    }

    static SignatureCalculator calculator() {
        // Signs as USER, pairing its certificate with the private key of the generator that
        // produced it, so signatures verify against USER's public key; provider and hash use
        // defaults.
        return CALCULATORS.constructor(UNDEFINED, USER, GENERATOR.getPrivateKey(USER_GENERATOR), UNDEFINED);
    }

    static SignatureVerifier verifier(ByteString signature) {
        // Reads the signature with the default provider; signature may be a ByteString or a
        // readable stream, while text raises IllegalArgumentException in
        // badSignaturesDataAndServices.
        return VERIFIERS.constructorFromCertificate(UNDEFINED, signature);
    }

    @Test
    void serviceLoaderFindsThePartWithTheAdapterOfEachRegisteredType() {
        int registered = 0;
        // Counts only types that have a meta object; the rest are skipped, so the final count
        // checks that exactly seventeen of the provided types get adapters.
        for (G5TypeSpec type : PART.getTypesProvider().getTypes()) {
            IMetaObject metaObject = PART.getMetaObject(type);
            if (metaObject != null) {
                // Ties adapter to type by naming: the trailing Type is replaced, so
                // DigitalCertificateType must be served by DigitalCertificateBslAdapter; the $
                // anchor leaves any inner Type untouched.
                assertEquals(type.getClass().getSimpleName().replaceAll("Type$", "BslAdapter"),
                        metaObject.getBslInterface().getClass().getSimpleName());
                registered++;
            }
        }
        assertEquals(17, registered);
        // A type the part does not provide yields null rather than an exception.
        assertNull(PART.getMetaObject(BytesG5Type.INSTANCE));
    }

    @Test
    void wrapExceptionTurnsOnlyCryptoExceptionsIntoScriptExceptions() {
        // A CryptoException becomes a CryptoBslException with the same message and the
        // CryptoExceptionType script type.
        BslException wrapped = PART.wrapException(new CryptoException("bad key"), PROCESS);
        assertEquals("bad key", wrapped.getMessage());
        assertSame(CryptoExceptionType.INSTANCE, ((CryptoBslException) wrapped).getG5Type());
        // Other exception types are not wrapped: the result is null.
        assertNull(PART.wrapException(new IllegalStateException("other"), PROCESS));
    }

    @Test
    void managerFindsProvidersByName() {
        CryptoManagerBslAdapter managers = adapter(CryptoManagerType.INSTANCE);
        CryptoManager manager = managers.getInstance();
        // Providers print as short names, e.g. BC for the BouncyCastle getter and JCSP when looked
        // up by that name.
        assertEquals("BC", managers.getBouncyCastle(manager).toString());
        assertEquals("JCSP", managers.getCryptoProvider(manager, "JCSP").toString());
        // An unknown provider name gives undefined, not an exception.
        assertSame(UNDEFINED, managers.getCryptoProvider(manager, "NoSuchProvider"));
        // Pairing RSA with JCP throws CryptoException at construction, whereas
        // cryptoProStoresKeepGostKeys builds a GOST generator on JCP without error.
        assertThrows(CryptoException.class, () -> GENERATOR.constructor(RSA, UNDEFINED, "JCP"));
    }

    @Test
    void generatorMakesACertificateSignedByTheCa() throws Exception {
        // GOST key on the BC provider with SHA384; the certificate is signed by the CA's RSA key,
        // hence SHA384withRSA below.
        DigitalCertificateGenerator generator = GENERATOR.constructor(
                GOST_R_34_10_2012_256, HashAlgorithm.SHA384, "BC");
        // COMMON_NAME and the keyword CN address the same attribute: the later Other replaces User
        // but keeps its first position, giving CN=Other,O=Org.
        GENERATOR.setSubjectAttribute(generator, X500Attribute.COMMON_NAME, "User");
        GENERATOR.setSubjectAttribute(generator, "O", "Org");
        GENERATOR.setSubjectAttribute(generator, "CN", "Other");
        GENERATOR.setCertificateSignaturePrivateKey(generator, CA_KEY, CA);
        GENERATOR.setSerialNumber(generator, SERIAL);
        GENERATOR.setIssuerCertificateUrl(generator, "http://ca.test/ca.crt");
        GENERATOR.setOcspUrl(generator, "http://ca.test/ocsp");
        GENERATOR.addCertificateRevocationListEndpoint(generator, "http://ca.test/ca.crl");
        // A generator built with an undefined hash reports SHA256 as its signature hash.
        assertEquals(HashAlgorithm.SHA256, GENERATOR.getCertificateSignatureHashAlgorithm(CA_GENERATOR));

        DigitalCertificate certificate = GENERATOR.createCertificate(generator);
        assertEquals("CN=Other,O=Org", CERTIFICATES.getSubject(certificate));
        // The issuer comes from the CA certificate and is written without the space after the
        // comma that the CA generator's subject was given with.
        assertEquals("CN=Test CA,O=Org", CERTIFICATES.getIssuer(certificate));
        assertEquals(3, CERTIFICATES.getVersion(certificate));
        assertEquals(SERIAL, CERTIFICATES.getSerialNumber(certificate));
        assertEquals("ECGOST3410-2012", CERTIFICATES.getPublicKey(certificate).getAlgorithm());
        assertEquals("Test CA", ((G5ReadableMap<X500Attribute, String>) CERTIFICATES.getIssuerAttributes(certificate))
                .get(X500Attribute.COMMON_NAME));
        // Parsing with the JDK's X.509 CertificateFactory confirms toBytes emits standard DER,
        // independent of the part's own reader.
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(CERTIFICATES.toBytes(certificate).newInput());
        assertEquals("SHA384withRSA", x509.getSigAlgName());
        // ISO-8859-1 maps each byte to one char, so the ASCII URLs inside the encoded extension
        // bytes survive and contains can find them; an absent extension would return null and fail
        // with an exception.
        String extensions = new String(x509.getExtensionValue("1.3.6.1.5.5.7.1.1"), "ISO-8859-1")
                + new String(x509.getExtensionValue("2.5.29.31"), "ISO-8859-1");
        for (String file : new String[] {"ca.crt", "ocsp", "ca.crl"}) {
            assertTrue(extensions.contains("http://ca.test/" + file));
        }
    }

    @Test
    void certificateIsReadFromAndWrittenToBytesStreamsAndFiles(@TempDir Path directory) {
        // Each read path must reproduce the exact DER bytes of USER.
        ByteString bytes = CERTIFICATES.toBytes(USER);
        assertEquals(bytes, CERTIFICATES.toBytes(CERTIFICATES.constructorFromData(new G5ReadableStream(bytes.newInput()))));
        // The same certificate as PEM text, a Base64 body between header and footer lines, is
        // accepted too and decodes to identical bytes.
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getEncoder().encodeToString(bytes.toByteArray())
                + "\n-----END CERTIFICATE-----\n";
        assertEquals(bytes, CERTIFICATES.toBytes(CERTIFICATES.constructorFromData(ByteString.copyFrom(pem.getBytes()))));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        CERTIFICATES.writeToStream(USER, new G5WritableStream(stream));
        assertEquals(bytes, ByteString.copyFrom(stream.toByteArray()));
        // The path lacks the refused text, so PERMISSIONS lets both the write and the read
        // through.
        String path = directory.resolve("user.cer").toString();
        CERTIFICATES.writeToFile(USER, path, PROCESS);
        // The file is read back through a G5File bound to PERMISSIONS, while it was written from a
        // path string; both forms are accepted.
        assertEquals(bytes, CERTIFICATES.toBytes(CERTIFICATES.constructorFromFile(new G5File(PERMISSIONS, path), PROCESS)));
    }

    @Test
    void validitySignatureAndChain() {
        Instant validFrom = CERTIFICATES.getValidFrom(USER);
        Instant validTo = CERTIFICATES.getValidTo(USER);
        // Validity is inclusive at both ends: one second outside either bound is false, the exact
        // bounds are true.
        assertFalse(CERTIFICATES.checkValidity(USER, validFrom.minusSeconds(1)));
        assertTrue(CERTIFICATES.checkValidity(USER, validFrom));
        assertTrue(CERTIFICATES.checkValidity(USER, validTo));
        assertFalse(CERTIFICATES.checkValidity(USER, validTo.plusSeconds(1)));

        // An RSA certificate that did not issue USER.
        DigitalCertificate other = GENERATOR.createCertificate(generator(RSA, "CN=Other CA"));
        assertTrue(CERTIFICATES.checkSignature(USER, CA, "BC"));
        // A wrong issuer gives false, not an exception; the provider argument may be a name or
        // undefined.
        assertFalse(CERTIFICATES.checkSignature(USER, other, UNDEFINED));
        // makeChain attaches CA to the chain-free copy; getIssuerCertificate then returns that
        // same CA object, and breakChain removes it again, leaving undefined.
        DigitalCertificate chain = CERTIFICATES.makeChain(CERTIFICATES.breakChain(USER), CA, UNDEFINED);
        assertSame(CA, CERTIFICATES.getIssuerCertificate(chain));
        assertSame(UNDEFINED, CERTIFICATES.getIssuerCertificate(CERTIFICATES.breakChain(chain)));
        // Unlike checkSignature, makeChain throws CryptoException when given an issuer that did
        // not sign the certificate.
        assertThrows(CryptoException.class, () -> CERTIFICATES.makeChain(USER, other, UNDEFINED));
    }

    @Test
    void badCertificateDataAndArguments() {
        // Bytes that are not a certificate raise CryptoException, while a value of the wrong type
        // raises IllegalArgumentException.
        assertThrows(CryptoException.class, () -> CERTIFICATES.constructorFromData(SERIAL));
        assertThrows(IllegalArgumentException.class, () -> CERTIFICATES.constructorFromData("text"));
        DigitalCertificateGenerator generator = generator(ECDSA, "CN=Bad");
        // An unknown attribute keyword fails at once.
        assertThrows(CryptoException.class, () -> GENERATOR.setSubjectAttribute(generator, "NOSUCHKEYWORD", "x"));
        // An unknown hash name is accepted by the setter; the error appears only at
        // createCertificate.
        GENERATOR.setCertificateSignatureHashAlgorithm(generator, "NOSUCHHASH");
        assertThrows(CryptoException.class, () -> GENERATOR.createCertificate(generator));
    }

    @Test
    void pkcs12StoreIsSavedAndLoadedBack(@TempDir Path directory) {
        // A new PKCS#12 store also accepts calls through the key-store and certificate-store
        // adapters.
        Pkcs12KeyStore store = PKCS12.constructor();
        // The key entry carries USER as its certificate and is protected by the same password used
        // below for the store.
        KEYS.addPrivateKey(store, "user", GENERATOR.getPrivateKey(USER_GENERATOR), "secret", USER);
        String path = directory.resolve("user.p12").toString();
        PKCS12.writeToFile(store, path, "secret", PROCESS);
        // Both loaded copies, from bytes and from file, must behave the same.
        for (Pkcs12KeyStore loaded : new Pkcs12KeyStore[] {
                PKCS12.constructorFromData(PKCS12.toBytes(store, "secret"), "secret"),
                PKCS12.constructorFromFile(path, "secret", PROCESS)}) {
            // The ECDSA user key reads back with algorithm name EC.
            assertEquals("EC", ((G5PrivateKey) KEYS.findPrivateKey(loaded, "user", "secret")).getAlgorithm());
            assertEquals("user", STORES.getAliases(loaded).get(0));
            // A missing alias gives undefined, but a wrong key password throws CryptoException.
            assertSame(UNDEFINED, KEYS.findPrivateKey(loaded, "nobody", "secret"));
            assertThrows(CryptoException.class, () -> KEYS.findPrivateKey(loaded, "user", "wrong"));
        }
        // A wrong store password already fails while loading the file.
        assertThrows(CryptoException.class, () -> PKCS12.constructorFromFile(path, "wrong", PROCESS));
    }

    @Test
    void cryptoProStoresKeepGostKeys() {
        CryptoProKeyStoreBslAdapter cryptoPro = adapter(CryptoProKeyStoreType.INSTANCE);
        // Each store type pairs with its provider, TOKEN with JCP and HDIMAGE with JCSP;
        // generator, store and calculator all work with that pair.
        for (String storeType : new String[] {"HDIMAGE", "TOKEN"}) {
            String provider = storeType.equals("TOKEN") ? "JCP" : "JCSP";
            DigitalCertificateGenerator generator = GENERATOR.constructor(
                    GOST_R_34_10_2012_256, UNDEFINED, provider);
            DigitalCertificate certificate = GENERATOR.createCertificate(generator);
            // The store is built from its type name alone; the key is then saved and found by
            // alias with a pin.
            G5KeyStore store = cryptoPro.constructor(storeType);
            KEYS.addPrivateKey(store, "gost", GENERATOR.getPrivateKey(generator), "pin", certificate);
            G5PrivateKey key = (G5PrivateKey) KEYS.findPrivateKey(store, "gost", "pin");
            assertEquals("ECGOST3410-2012", key.getAlgorithm());
            // The key signs with the provider of its store.
            SignatureCalculator calculator = CALCULATORS.constructor(UNDEFINED, certificate, key, UNDEFINED);
            assertEquals(provider, CALCULATORS.getCryptoProvider(calculator).toString());
            // A verifier on the default provider still accepts the signature.
            assertTrue(VERIFIERS.verify(verifier(CALCULATORS.sign(calculator, DATA)), DATA));
        }
        // An unsupported store type fails at construction.
        assertThrows(CryptoException.class, () -> cryptoPro.constructor("FLOPPY"));
    }

    @Test
    void certificateStoreFindsAddsAndDeletes() {
        // A PKCS#12 store used purely as a certificate store.
        CertificateStore store = PKCS12.constructor();
        STORES.addCertificate(store, "ca", CA);
        STORES.addCertificate(store, "user", USER);
        assertEquals("CN=Test CA,O=Org", CERTIFICATES.getSubject((DigitalCertificate) STORES.findCertificate(store, "ca")));
        assertSame(UNDEFINED, STORES.findCertificate(store, "nobody"));
        // Lookups by serial and subject return arrays, so first takes the single match.
        DigitalCertificate bySerial = first(STORES.findBySerialNumber(store, USER_SERIAL));
        assertEquals("CN=User,O=Org", CERTIFICATES.getSubject(bySerial));
        // Subject matching ignores letter case and spacing: cn=user with two spaces before o=Org
        // finds CN=User,O=Org.
        DigitalCertificate bySubject = first(STORES.findBySubject(store, "cn=user,  o=Org"));
        assertEquals(USER_SERIAL, CERTIFICATES.getSerialNumber(bySubject));
        STORES.delete(store, "user");
        assertFalse(STORES.contains(store, "user"));
        // Two certificates were added and one deleted, leaving a size of 1.
        assertEquals(1, STORES.size(store));
    }

    @Test
    void systemStoreAndConnectionParams() {
        SystemCertificateStoreBslAdapter system = adapter(SystemCertificateStoreType.INSTANCE);
        // getInstance returns one shared system store, which holds at least one certificate.
        assertSame(system.getInstance(), system.getInstance());
        assertTrue(STORES.size(system.getInstance()) > 0);
        SecureConnectionParamsBslAdapter params = adapter(SecureConnectionParamsType.INSTANCE);
        // Parameters built without a store use that shared system store.
        assertSame(system.getInstance(), params.getCertificateStore(params.ctor()));
        CertificateStore own = PKCS12.constructor();
        SecureConnectionParams withStore = params.ctorWithStore(own);
        assertSame(own, params.getCertificateStore(withStore));
        // The without-certificate-check flag is off until set.
        assertFalse(params.getWithoutCertificateCheck(withStore));
        params.setWithoutCertificateCheck(withStore, true);
        assertTrue(params.getWithoutCertificateCheck(withStore));
    }

    @Test
    void refusedPathIsNeitherWrittenNorRead(@TempDir Path directory) throws Exception {
        Path refused = directory.resolve("refused.p12");
        // The permission check runs before writing: the call throws and no file appears.
        assertThrows(SecurityException.class, () -> PKCS12.writeToFile(PKCS12.constructor(), refused.toString(), "s", PROCESS));
        assertFalse(Files.exists(refused));
        // Writing the file directly means the read below meets an existing file, so the
        // SecurityException comes from the permission check, not from a missing file; the bytes
        // are no valid store either.
        Files.write(refused, DATA.toByteArray());
        assertThrows(SecurityException.class, () -> PKCS12.constructorFromFile(refused.toString(), "s", PROCESS));
        // A number is neither bytes nor a stream, so it is rejected as an argument rather than as
        // bad content.
        assertThrows(IllegalArgumentException.class, () -> PKCS12.constructorFromData(42, "s"));
    }

    @Test
    void signedDataVerifiesWithSignerCertificateAndInstant() {
        SignatureCalculator calculator = calculator();
        // Data may be signed from a stream and verified from a ByteString; the verifier reports
        // the calculator's signature instant.
        SignatureVerifier verifier = verifier(CALCULATORS.sign(calculator, new G5ReadableStream(DATA.newInput())));
        assertTrue(VERIFIERS.verify(verifier, DATA));
        assertEquals(CALCULATORS.getSignatureInstant(calculator), VERIFIERS.getSignatureInstant(verifier));
        // The signature carries the signer certificate, recovered here with USER's serial.
        DigitalCertificate signer = first(VERIFIERS.getCertificates(verifier));
        assertEquals(USER_SERIAL, CERTIFICATES.getSerialNumber(signer));

        Instant instant = Instant.parse("2026-01-02T03:04:05Z");
        // An explicit instant is carried into the signature and read back by a verifier on the BC
        // provider, this time fed from a stream.
        CALCULATORS.setSignatureInstant(calculator, instant);
        ByteString signature = CALCULATORS.sign(calculator, DATA);
        verifier = VERIFIERS.constructorFromCertificate("BC", new G5ReadableStream(signature.newInput()));
        assertEquals(instant, VERIFIERS.getSignatureInstant(verifier));
        assertTrue(VERIFIERS.verify(verifier, new G5ReadableStream(DATA.newInput())));
    }

    @Test
    void timeStampedSignatureTakesTheTokenTime() throws Exception {
        // Local time-stamp server, stopped in the finally block even if an assertion fails.
        TimestampServer server = TimestampServer.start(0);
        try {
            SignatureCalculator calculator = calculator();
            // No proxy is given; the service address reads back unchanged.
            CALCULATORS.setTimeStampService(calculator, server.getAddress(), null, PROCESS);
            assertEquals(server.getAddress(), CALCULATORS.getTimeStampServiceAddress(calculator));
            // This explicit instant lies long before the before mark below, so passing the isAfter
            // check shows the token time replaced it.
            CALCULATORS.setSignatureInstant(calculator, Instant.parse("2020-01-01T00:00:00Z"));
            // Five seconds of slack means the token time only has to be recent, not later than
            // this exact moment.
            Instant before = Instant.now().minusSeconds(5);
            SignatureVerifier verifier = verifier(CALCULATORS.sign(calculator, DATA));
            assertTrue(VERIFIERS.verify(verifier, DATA));
            assertTrue(VERIFIERS.getSignatureInstant(verifier).isAfter(before));
        } finally {
            server.stop();
        }
    }

    @Test
    void changedDataDoesNotVerify() {
        // Verifying different data gives false, not an exception.
        SignatureVerifier verifier = verifier(CALCULATORS.sign(calculator(), DATA));
        assertFalse(VERIFIERS.verify(verifier, SERIAL));
    }

    @Test
    void replacedCertificateWithTheSignersKeyStillVerifies() {
        // One generator yields both certificates: the signature is made with the first, then the
        // serial changes and replaceCertificate swaps in a second certificate from the same
        // generator.
        DigitalCertificateGenerator generator = generator(ECDSA, "CN=Signer");
        SignatureCalculator calculator = CALCULATORS.constructor(
                UNDEFINED, GENERATOR.createCertificate(generator), GENERATOR.getPrivateKey(generator), UNDEFINED);
        GENERATOR.setSerialNumber(generator, SERIAL);
        ByteString signature = CALCULATORS.replaceCertificate(
                CALCULATORS.sign(calculator, DATA), GENERATOR.createCertificate(generator));
        SignatureVerifier verifier = verifier(signature);
        // The signature still verifies, and the certificate found in it is the replacement with
        // SERIAL.
        assertTrue(VERIFIERS.verify(verifier, DATA));
        assertEquals(SERIAL, CERTIFICATES.getSerialNumber(first(VERIFIERS.getCertificates(verifier))));
    }

    @Test
    void badSignaturesDataAndServices() {
        // Arbitrary bytes are not a signature and raise CryptoException; text is not an accepted
        // input type and raises IllegalArgumentException.
        assertThrows(CryptoException.class, () -> verifier(DATA));
        assertThrows(IllegalArgumentException.class, () -> VERIFIERS.constructorFromCertificate(UNDEFINED, "text"));
        SignatureCalculator calculator = calculator();
        assertThrows(IllegalArgumentException.class, () -> CALCULATORS.sign(calculator, "text"));
        // Setting this service address succeeds; the CryptoException is expected only once sign
        // runs.
        CALCULATORS.setTimeStampService(calculator, "http://127.0.0.1:9/", null, PROCESS);
        assertThrows(CryptoException.class, () -> CALCULATORS.sign(calculator, DATA));
    }

    static CertificateRevocationListGenerator crlGenerator() {
        // Issuer given as text with a space after the comma; both entries use the same revocation
        // date.
        CertificateRevocationListGenerator generator = CRL_GENERATORS.constructor("CN=Test CA, O=Org", THIS_UPDATE);
        CRL_GENERATORS.addRevokedCertificate(generator, USER_SERIAL, THIS_UPDATE,
                KEY_COMPROMISE);
        // Entries keep insertion order, so index 1 is this SERIAL entry in
        // generatorMakesASignedListOfItsEntries.
        CRL_GENERATORS.addRevokedCertificate(generator, SERIAL, THIS_UPDATE, UNSPECIFIED);
        return generator;
    }

    @Test
    void generatorMakesASignedListOfItsEntries() {
        CertificateRevocationListGenerator generator = crlGenerator();
        assertEquals(SERIAL, REVOKED.getSerialNumber(CRL_GENERATORS.getRevokedCertificates(generator).get(1)));
        // Next update stays undefined until set.
        assertSame(UNDEFINED, CRL_GENERATORS.getNextUpdate(generator));
        CRL_GENERATORS.setNextUpdate(generator, NEXT_UPDATE);
        // Signed with CA_KEY and a HashAlgorithm value; the issuer reads back without the space,
        // and the CA certificate verifies the signature.
        CertificateRevocationList list = CRL_GENERATORS.createCertificateRevocationList(
                generator, CA_KEY, HashAlgorithm.SHA256);
        assertEquals("CN=Test CA,O=Org", CRLS.getIssuer(list));
        assertEquals(THIS_UPDATE, CRLS.getValidFrom(list));
        assertEquals(NEXT_UPDATE, CRLS.getNextUpdate(list));
        assertEquals(2, CRLS.getRevokedCertificates(list).size());
        assertTrue(CRLS.verifySignature(list, CA));
    }

    @Test
    void listIsReadBackCheckedAndSearched(@TempDir Path directory) {
        // The hash may also be given by name as text instead of a HashAlgorithm value.
        ByteString bytes = CRLS.toBytes(CRL_GENERATORS.createCertificateRevocationList(
                crlGenerator(), CA_KEY, "SHA512"));
        String path = directory.resolve("ca.crl").toString();
        // The list is written via a copy parsed from the bytes, then both a stream-parsed and a
        // file-loaded list must re-encode to the same bytes.
        CRLS.writeToFile(CRLS.constructorFromData(bytes), path, PROCESS);
        for (CertificateRevocationList list : new CertificateRevocationList[] {
                CRLS.constructorFromData(new G5ReadableStream(bytes.newInput())), CRLS.constructorFromFile(path, PROCESS)}) {
            assertEquals(bytes, CRLS.toBytes(list));
            // No next update was set, so it reads back as undefined after the round trip.
            assertSame(UNDEFINED, CRLS.getNextUpdate(list));
            assertTrue(CRLS.verifySignature(list, CA));
            // A certificate that did not sign the list gives false, not an exception.
            assertFalse(CRLS.verifySignature(list, USER));
            // Entries can be found by certificate or by serial bytes; each keeps its date and
            // reason, and an unlisted certificate gives undefined.
            RevokedCertificate byCertificate = (RevokedCertificate) CRLS.getRevokedCertificate(list, USER);
            assertEquals(USER_SERIAL, REVOKED.getSerialNumber(byCertificate));
            assertEquals(THIS_UPDATE, REVOKED.getRevocationDate(byCertificate));
            assertEquals(KEY_COMPROMISE, REVOKED.getRevocationReason(byCertificate));
            RevokedCertificate bySerial = (RevokedCertificate) CRLS.getRevokedCertificate(list, SERIAL);
            assertEquals(UNSPECIFIED, REVOKED.getRevocationReason(bySerial));
            assertSame(UNDEFINED, CRLS.getRevokedCertificate(list, CA));
        }
    }

    @Test
    void badListDataAndArguments() {
        assertThrows(CryptoException.class, () -> CRLS.constructorFromData(SERIAL));
        assertThrows(IllegalArgumentException.class, () -> CRLS.constructorFromData("text"));
        CertificateRevocationListGenerator generator = crlGenerator();
        // Next update accepts an Instant or undefined; text is rejected.
        assertThrows(IllegalArgumentException.class, () -> CRL_GENERATORS.setNextUpdate(generator, "tomorrow"));
        CRL_GENERATORS.setNextUpdate(generator, NEXT_UPDATE);
        // Setting undefined clears a value set before.
        CRL_GENERATORS.setNextUpdate(generator, UNDEFINED);
        assertSame(UNDEFINED, CRL_GENERATORS.getNextUpdate(generator));
        // A number is neither a hash algorithm name nor a value, so creation fails with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CRL_GENERATORS.createCertificateRevocationList(
                generator, CA_KEY, 42));
    }
}
