package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.api.IBslEnvironmentPart;
import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.file.runtime.IFileSystemPermissionProvider;
import com.e1c.g5rt.appliedobjects.httpclient.api.HttpClient;
import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateGeneratorType;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificateGenerator;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import java.util.ServiceLoader;

import stubs.CryptoProStandIn;

/**
 * Does the host's part for the tests: installs the CryptoPro stand-in, finds the environment part
 * and serves the process's services. Its permission provider refuses paths that contain "refused".
 */
final class Host {
    static final Object UNDEFINED = UndefinedG5Type.VALUE_INSTANCE;
    static final IBslEnvironmentPart PART;

    static {
        CryptoProStandIn.install();
        PART = ServiceLoader.load(IBslEnvironmentPart.class).findFirst().orElseThrow();
    }

    static final IFileSystemPermissionProvider PERMISSIONS = new IFileSystemPermissionProvider() {
        @Override
        public void checkFileSystemRead(G5File file) {
            check(file);
        }

        @Override
        public void checkFileSystemWrite(G5File file) {
            check(file);
        }

        private void check(G5File file) {
            if (file.getPath().contains("refused")) {
                throw new SecurityException(file.getPath());
            }
        }
    };

    static final IBslProcess PROCESS = new IBslProcess() {
        @Override
        public <T> T getService(Class<T> serviceClass) {
            return serviceClass.cast(serviceClass == IFileSystemPermissionProvider.class ? PERMISSIONS : new HttpClient());
        }
    };

    static final DigitalCertificateBslAdapter CERTIFICATES = adapter(DigitalCertificateType.INSTANCE);
    static final DigitalCertificateGeneratorBslAdapter GENERATOR = adapter(DigitalCertificateGeneratorType.INSTANCE);
    static final DigitalCertificateGenerator CA_GENERATOR = generator(AsymmetricCryptoAlgorithm.RSA, "CN=Test CA, O=Org");
    static final DigitalCertificate CA = GENERATOR.createCertificate(CA_GENERATOR);
    static final DigitalCertificateGenerator USER_GENERATOR = generator(AsymmetricCryptoAlgorithm.ECDSA, "CN=User, O=Org");
    static final DigitalCertificate USER;

    static {
        GENERATOR.setCertificateSignaturePrivateKey(USER_GENERATOR, GENERATOR.getPrivateKey(CA_GENERATOR), CA);
        USER = GENERATOR.createCertificate(USER_GENERATOR);
    }

    private Host() {
    }

    @SuppressWarnings("unchecked")
    static <T> T adapter(G5TypeSpec type) {
        return (T) PART.getMetaObject(type).getBslInterface();
    }

    @SuppressWarnings("unchecked")
    static <T> IG5ReadableArray<T> array(Object value) {
        return (IG5ReadableArray<T>) value;
    }

    static DigitalCertificateGenerator generator(Object algorithm, String subject) {
        DigitalCertificateGenerator generator = GENERATOR.constructor(algorithm, UNDEFINED, UNDEFINED);
        GENERATOR.setSubject(generator, subject);
        return generator;
    }
}
