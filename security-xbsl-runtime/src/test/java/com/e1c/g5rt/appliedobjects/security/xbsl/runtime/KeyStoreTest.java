package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.CA;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.GENERATOR;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.PROCESS;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.UNDEFINED;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.USER;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.USER_GENERATOR;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.adapter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.CertificateStoreType;
import com.e1c.g5rt.appliedobjects.security.common.CryptoProKeyStoreType;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.common.KeyStoreType;
import com.e1c.g5rt.appliedobjects.security.common.Pkcs12KeyStoreType;
import com.e1c.g5rt.appliedobjects.security.common.SecureConnectionParamsType;
import com.e1c.g5rt.appliedobjects.security.common.SystemCertificateStoreType;
import com.e1c.g5rt.appliedobjects.security.runtime.CertificateStore;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificateGenerator;
import com.e1c.g5rt.appliedobjects.security.runtime.G5KeyStore;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PrivateKey;
import com.e1c.g5rt.appliedobjects.security.runtime.Pkcs12KeyStore;
import com.e1c.g5rt.appliedobjects.security.runtime.SystemCertificateStore;
import com.e1c.g5rt.bytes.ByteString;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyStoreTest {
    private final Pkcs12KeyStoreBslAdapter pkcs12 = adapter(Pkcs12KeyStoreType.INSTANCE);
    private final KeyStoreBslAdapter keys = adapter(KeyStoreType.INSTANCE);
    private final CertificateStoreBslAdapter stores = adapter(CertificateStoreType.INSTANCE);
    private final DigitalCertificateBslAdapter certificates = adapter(DigitalCertificateType.INSTANCE);

    @Test
    void pkcs12StoreIsSavedAndLoadedBack(@TempDir Path directory) {
        Pkcs12KeyStore store = pkcs12.constructor();
        keys.addPrivateKey(store, "user", GENERATOR.getPrivateKey(USER_GENERATOR), "secret", USER);
        String path = directory.resolve("user.p12").toString();
        pkcs12.writeToFile(store, path, "secret", PROCESS);

        for (Pkcs12KeyStore loaded : new Pkcs12KeyStore[] {
                pkcs12.constructorFromData(pkcs12.toBytes(store, "secret"), "secret"),
                pkcs12.constructorFromFile(path, "secret", PROCESS)}) {
            assertEquals("EC", ((G5PrivateKey) keys.findPrivateKey(loaded, "user", "secret")).getAlgorithm());
            assertEquals("user", stores.getAliases(loaded).get(0));
            assertEquals(certificates.toBytes(USER), certificates.toBytes((DigitalCertificate) stores.findCertificate(loaded, "user")));
            assertSame(UNDEFINED, keys.findPrivateKey(loaded, "nobody", "secret"));
            assertThrows(CryptoException.class, () -> keys.findPrivateKey(loaded, "user", "wrong"));
        }
        assertThrows(CryptoException.class, () -> pkcs12.constructorFromData(pkcs12.toBytes(store, "secret"), "wrong"));
    }

    @Test
    void cryptoProStoresKeepGostKeys() {
        CryptoProKeyStoreBslAdapter cryptoPro = adapter(CryptoProKeyStoreType.INSTANCE);
        for (String storeType : new String[] {"HDIMAGE", "TOKEN"}) {
            String provider = storeType.equals("TOKEN") ? "JCP" : "JCSP";
            DigitalCertificateGenerator generator = GENERATOR.constructor(
                    AsymmetricCryptoAlgorithm.GOST_R_34_10_2012_256, UNDEFINED, provider);
            GENERATOR.setSubject(generator, "CN=GOST user");
            DigitalCertificate certificate = GENERATOR.createCertificate(generator);
            G5KeyStore store = cryptoPro.constructor(storeType);
            keys.addPrivateKey(store, "gost", GENERATOR.getPrivateKey(generator), "pin", certificate);
            assertEquals("ECGOST3410-2012", ((G5PrivateKey) keys.findPrivateKey(store, "gost", "pin")).getAlgorithm());
            assertEquals(1, stores.size(store));
            assertTrue(certificates.checkSignature(certificate, certificate, provider));
        }
        assertThrows(CryptoException.class, () -> cryptoPro.constructor("FLOPPY"));
    }

    @Test
    void certificateStoreFindsAddsAndDeletes() {
        CertificateStore store = pkcs12.constructor();
        stores.addCertificate(store, "ca", CA);
        stores.addCertificate(store, "user", USER);
        assertEquals(2, stores.size(store));
        assertEquals(2, stores.getAliases(store).size());
        assertEquals("CN=Test CA,O=Org", certificates.getSubject((DigitalCertificate) stores.findCertificate(store, "ca")));
        assertSame(UNDEFINED, stores.findCertificate(store, "nobody"));
        assertEquals(1, Host.<Object>array(stores.findBySerialNumber(store, certificates.getSerialNumber(USER))).size());
        assertEquals(0, Host.<Object>array(stores.findBySerialNumber(store, ByteString.copyFrom(new byte[] {9}))).size());
        assertEquals(certificates.getSerialNumber(USER), certificates.getSerialNumber(
                Host.<DigitalCertificate>array(stores.findBySubject(store, "cn=user,  o=Org")).get(0)));
        stores.delete(store, "user");
        assertFalse(stores.contains(store, "user"));
        assertTrue(stores.contains(store, "ca"));
        assertEquals(1, Host.<Object>array(stores.getCertificates(store)).size());
    }

    @Test
    void systemStoreAndConnectionParams() {
        SystemCertificateStoreBslAdapter system = adapter(SystemCertificateStoreType.INSTANCE);
        SystemCertificateStore store = system.getInstance();
        assertSame(store, system.getInstance());
        assertTrue(stores.size(store) > 0);

        SecureConnectionParamsBslAdapter params = adapter(SecureConnectionParamsType.INSTANCE);
        assertSame(store, params.getCertificateStore(params.ctor()));
        CertificateStore own = pkcs12.constructor();
        var withStore = params.ctorWithStore(own);
        assertSame(own, params.getCertificateStore(withStore));
        assertFalse(params.getWithoutCertificateCheck(withStore));
        params.setWithoutCertificateCheck(withStore, true);
        assertTrue(params.getWithoutCertificateCheck(withStore));
    }

    @Test
    void refusedPathIsNeitherWrittenNorRead(@TempDir Path directory) {
        Path refused = directory.resolve("refused.p12");
        Pkcs12KeyStore store = pkcs12.constructor();
        assertThrows(SecurityException.class, () -> pkcs12.writeToFile(store, refused.toString(), "secret", PROCESS));
        assertFalse(Files.exists(refused));
        assertThrows(SecurityException.class, () -> certificates.writeToFile(USER, refused.toString(), PROCESS));
        assertFalse(Files.exists(refused));
        assertThrows(SecurityException.class, () -> pkcs12.constructorFromFile(refused.toString(), "secret", PROCESS));
        assertThrows(IllegalArgumentException.class, () -> pkcs12.constructorFromData(42, "secret"));
    }
}
