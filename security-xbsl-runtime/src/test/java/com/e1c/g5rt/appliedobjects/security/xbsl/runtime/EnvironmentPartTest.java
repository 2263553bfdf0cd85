package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import static com.e1c.g5rt.appliedobjects.security.xbsl.runtime.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.e1c.g5rt.appliedobjects.security.common.CryptoExceptionType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoException;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.api.SecurityBslEnvironmentPart;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.base.BytesG5Type;
import com.e1c.g5rt.xbsl.api.BslException;
import com.e1c.g5rt.xbsl.api.IMetaObject;

import java.util.Set;

import org.junit.jupiter.api.Test;

class EnvironmentPartTest {

    @Test
    void serviceLoaderFindsThePartWithTheAdapterOfEachRegisteredType() {
        assertInstanceOf(SecurityBslEnvironmentPart.class, PART);
        int registered = 0;
        for (G5TypeSpec type : PART.getTypesProvider().getTypes()) {
            String name = type.getClass().getSimpleName().replaceAll("Type$", "");
            IMetaObject metaObject = PART.getMetaObject(type);
            if (metaObject == null) {
                assertTrue(Set.of("CryptoException", "X500Attribute", "AsymmetricCryptoAlgorithm").contains(name));
            } else {
                assertEquals(name + "BslAdapter", metaObject.getBslInterface().getClass().getSimpleName());
                registered++;
            }
        }
        assertEquals(17, registered);
        assertNull(PART.getMetaObject(BytesG5Type.INSTANCE));
    }

    @Test
    void wrapExceptionTurnsOnlyCryptoExceptionsIntoScriptExceptions() {
        CryptoException cause = new CryptoException("bad key");
        BslException wrapped = PART.wrapException(cause, PROCESS);
        assertEquals("bad key", wrapped.getMessage());
        assertSame(CryptoExceptionType.INSTANCE, ((CryptoBslException) wrapped).getG5Type());
        assertNull(PART.wrapException(new IllegalStateException("other"), PROCESS));
    }
}
