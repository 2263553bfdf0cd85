package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.CertificateStoreType;
import com.e1c.g5rt.appliedobjects.security.common.CryptoProKeyStoreType;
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
import com.e1c.g5rt.appliedobjects.security.runtime.SecureConnectionParams;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyStoreTest {
    private final Pkcs12KeyStoreBslAdapter pkcs12 = adapter(Pkcs12KeyStoreType.INSTANCE);
    private final KeyStoreBslAdapter keys = adapter(KeyStoreType.INSTANCE);
    private final CertificateStoreBslAdapter stores = adapter(CertificateStoreType.INSTANCE);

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
            assertEquals(CERTIFICATES.toBytes(USER), CERTIFICATES.toBytes((DigitalCertificate) stores.findCertificate(loaded, "user")));
            assertSame(UNDEFINED, keys.findPrivateKey(loaded, "nobody", "secret"));
            assertThrows(CryptoException.class, () -> keys.findPrivateKey(loaded, "user", "wrong"));
        }
        assertThrows(CryptoException.class, () -> pkcs12.constructorFromFile(path, "wrong", PROCESS));
    }

    @Test
    void cryptoProStoresKeepGostKeys() {
        CryptoProKeyStoreBslAdapter cryptoPro = adapter(CryptoProKeyStoreType.INSTANCE);
        for (String storeType : new String[] {"HDIMAGE", "TOKEN"}) {
            DigitalCertificateGenerator generator = GENERATOR.constructor(
                    AsymmetricCryptoAlgorithm.GOST_R_34_10_2012_256, UNDEFINED, storeType.equals("TOKEN") ? "JCP" : "JCSP");
            G5KeyStore store = cryptoPro.constructor(storeType);
            keys.addPrivateKey(store, "gost", GENERATOR.getPrivateKey(generator), "pin", GENERATOR.createCertificate(generator));
            assertEquals("ECGOST3410-2012", ((G5PrivateKey) keys.findPrivateKey(store, "gost", "pin")).getAlgorithm());
            assertEquals(1, stores.size(store));
        }
        assertThrows(CryptoException.class, () -> cryptoPro.constructor("FLOPPY"));
    }

    @Test
    void certificateStoreFindsAddsAndDeletes() {
        CertificateStore store = pkcs12.constructor();
        stores.addCertificate(store, "ca", CA);
        stores.addCertificate(store, "user", USER);
        assertEquals(2, stores.getAliases(store).size());
        assertEquals("CN=Test CA,O=Org", CERTIFICATES.getSubject((DigitalCertificate) stores.findCertificate(store, "ca")));
        assertSame(UNDEFINED, stores.findCertificate(store, "nobody"));
        DigitalCertificate bySerial = Host.<DigitalCertificate>array(
                stores.findBySerialNumber(store, CERTIFICATES.getSerialNumber(USER))).get(0);
        assertEquals("CN=User,O=Org", CERTIFICATES.getSubject(bySerial));
        DigitalCertificate bySubject = Host.<DigitalCertificate>array(stores.findBySubject(store, "cn=user,  o=Org")).get(0);
        assertEquals(CERTIFICATES.getSerialNumber(USER), CERTIFICATES.getSerialNumber(bySubject));
        stores.delete(store, "user");
        assertFalse(stores.contains(store, "user"));
        assertTrue(stores.contains(store, "ca"));
        assertEquals(1, stores.size(store));
    }

    @Test
    void systemStoreAndConnectionParams() {
        SystemCertificateStoreBslAdapter system = adapter(SystemCertificateStoreType.INSTANCE);
        assertSame(system.getInstance(), system.getInstance());
        assertTrue(stores.size(system.getInstance()) > 0);

        SecureConnectionParamsBslAdapter params = adapter(SecureConnectionParamsType.INSTANCE);
        assertSame(system.getInstance(), params.getCertificateStore(params.ctor()));
        CertificateStore own = pkcs12.constructor();
        SecureConnectionParams withStore = params.ctorWithStore(own);
        assertSame(own, params.getCertificateStore(withStore));
        assertFalse(params.getWithoutCertificateCheck(withStore));
        params.setWithoutCertificateCheck(withStore, true);
        assertTrue(params.getWithoutCertificateCheck(withStore));
    }

    @Test
    void refusedPathIsNeitherWrittenNorRead(@TempDir Path directory) throws Exception {
        String refused = directory.resolve("refused.p12").toString();
        assertThrows(SecurityException.class, () -> pkcs12.writeToFile(pkcs12.constructor(), refused, "secret", PROCESS));
        assertFalse(Files.exists(Path.of(refused)));
        Files.write(Path.of(refused), pkcs12.toBytes(pkcs12.constructor(), "secret").toByteArray());
        assertThrows(SecurityException.class, () -> pkcs12.constructorFromFile(refused, "secret", PROCESS));
        assertThrows(IllegalArgumentException.class, () -> pkcs12.constructorFromData(42, "secret"));
    }
}
