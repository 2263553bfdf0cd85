package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.PART;
import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.PROCESS;
import static java.util.Map.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.appliedobjects.security.common.*;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.api.SecurityBslEnvironmentPart;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.base.BytesG5Type;
import com.e1c.g5rt.xbsl.api.BslException;

import java.util.Map;

import org.junit.jupiter.api.Test;

class EnvironmentPartTest {

    @Test
    void serviceLoaderFindsThePartWithAMetaObjectForEachRegisteredType() {
        assertInstanceOf(SecurityBslEnvironmentPart.class, PART);
        Map<G5TypeSpec, Class<?>> adapters = Map.ofEntries(
                entry(CryptoManagerType.INSTANCE, CryptoManagerBslAdapter.class),
                entry(CryptoProviderType.INSTANCE, CryptoProviderBslAdapter.class),
                entry(KeyStoreType.INSTANCE, KeyStoreBslAdapter.class),
                entry(Pkcs12KeyStoreType.INSTANCE, Pkcs12KeyStoreBslAdapter.class),
                entry(CryptoProKeyStoreType.INSTANCE, CryptoProKeyStoreBslAdapter.class),
                entry(SignatureCalculatorType.INSTANCE, SignatureCalculatorBslAdapter.class),
                entry(SignatureVerifierType.INSTANCE, SignatureVerifierBslAdapter.class),
                entry(DigitalCertificateType.INSTANCE, DigitalCertificateBslAdapter.class),
                entry(DigitalCertificateGeneratorType.INSTANCE, DigitalCertificateGeneratorBslAdapter.class),
                entry(PrivateKeyType.INSTANCE, PrivateKeyBslAdapter.class),
                entry(PublicKeyType.INSTANCE, PublicKeyBslAdapter.class),
                entry(CertificateStoreType.INSTANCE, CertificateStoreBslAdapter.class),
                entry(SystemCertificateStoreType.INSTANCE, SystemCertificateStoreBslAdapter.class),
                entry(SecureConnectionParamsType.INSTANCE, SecureConnectionParamsBslAdapter.class),
                entry(CertificateRevocationListType.INSTANCE, CertificateRevocationListBslAdapter.class),
                entry(CertificateRevocationListGeneratorType.INSTANCE, CertificateRevocationListGeneratorBslAdapter.class),
                entry(RevokedCertificateType.INSTANCE, RevokedCertificateBslAdapter.class));
        adapters.forEach((type, adapter) -> assertInstanceOf(adapter, PART.getMetaObject(type).getBslInterface()));
        assertTrue(PART.getTypesProvider().getTypes().containsAll(adapters.keySet()));
        assertNull(PART.getMetaObject(BytesG5Type.INSTANCE));
        assertNull(PART.getMetaObject(CryptoExceptionType.INSTANCE));
    }

    @Test
    void wrapExceptionTurnsOnlyCryptoExceptionsIntoScriptExceptions() {
        CryptoException cause = new CryptoException("bad key");
        BslException wrapped = PART.wrapException(cause, PROCESS);
        assertEquals("bad key", wrapped.getMessage());
        assertSame(cause, wrapped.getCause());
        assertSame(CryptoExceptionType.INSTANCE, ((CryptoBslException) wrapped).getG5Type());
        assertNull(PART.wrapException(new IllegalStateException("other"), PROCESS));
    }
}
