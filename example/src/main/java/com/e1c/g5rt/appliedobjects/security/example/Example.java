// The host's part, and no more: installs the CryptoPro stand-in, serves the process's services,
// finds the security part with ServiceLoader and reaches every security object through its meta objects.
package com.e1c.g5rt.appliedobjects.security.example;

import com.e1c.g5rt.appliedobjects.api.IBslEnvironmentPart;
import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.file.runtime.IFileSystemPermissionProvider;
import com.e1c.g5rt.appliedobjects.httpclient.api.HttpClient;
import com.e1c.g5rt.appliedobjects.security.common.AsymmetricCryptoAlgorithm;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateGeneratorType;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.common.SignatureCalculatorType;
import com.e1c.g5rt.appliedobjects.security.common.SignatureVerifierType;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificateGenerator;
import com.e1c.g5rt.appliedobjects.security.runtime.SignatureCalculator;
import com.e1c.g5rt.appliedobjects.security.runtime.SignatureVerifier;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.DigitalCertificateBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.DigitalCertificateGeneratorBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.SignatureCalculatorBslAdapter;
import com.e1c.g5rt.appliedobjects.security.xbsl.runtime.SignatureVerifierBslAdapter;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.xbsl.api.BslException;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ServiceLoader;

import stubs.CryptoProStandIn;

/**
 * Runs a full sign-and-verify round trip in main. Two RSA generators make a CA certificate and a
 * user certificate, and the user's key signs a file. A verifier is then built from that signature
 * and checks the same file a second time.
 */
public final class Example {
    /**
     * Passed wherever an adapter argument is left unset; it is the runtime's undefined value
     * rather than Java null.
     */
    private static final Object UNDEFINED = UndefinedG5Type.VALUE_INSTANCE;
    /**
     * Holds the environment part that every adapter lookup and the exception wrapping in main go
     * through; it is set once in the static block.
     */
    private static final IBslEnvironmentPart PART;

    static {
        // Called before the lookup below, in the same static block, so whatever it installs is in
        // place before the environment part is loaded.
        CryptoProStandIn.install();
        // Takes the first IBslEnvironmentPart that ServiceLoader finds. If there is none,
        // orElseThrow throws NoSuchElementException and initialization of Example fails.
        PART = ServiceLoader.load(IBslEnvironmentPart.class).findFirst().orElseThrow();
    }

    /**
     * Neither method throws, so every file read check and write check passes.
     */
    private static final IFileSystemPermissionProvider PERMISSIONS = new IFileSystemPermissionProvider() {
        @Override
        public void checkFileSystemRead(G5File file) {
        }

        @Override
        public void checkFileSystemWrite(G5File file) {
        }
    };

    /**
     * Answers getService for the adapters: IFileSystemPermissionProvider gets PERMISSIONS, and any
     * other class gets a new HttpClient.
     */
    private static final IBslProcess PROCESS = new IBslProcess() {
        @Override
        public <T> T getService(Class<T> serviceClass) {
            // Makes a new HttpClient on every call. Asking for a class that is neither of the two
            // types makes the cast throw ClassCastException.
            return serviceClass.cast(serviceClass == IFileSystemPermissionProvider.class ? PERMISSIONS : new HttpClient());
        }
    };

    /**
     * Gets the meta object for a type from PART and returns its BSL interface. The cast is
     * unchecked and targets whatever type the caller assigns the result to, so a mismatch shows up
     * as ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T> T adapter(G5TypeSpec type) {
        return (T) PART.getMetaObject(type).getBslInterface();
    }

    public static void main(String[] args) throws IOException {
        // SUBJECT and FILE are required, and the time-stamp address in args[2] is optional.
        if (args.length < 2) {
            System.out.println("Arguments: SUBJECT FILE [TIME-STAMP-ADDRESS]");
            return;
        }
        DigitalCertificateGeneratorBslAdapter generators = adapter(DigitalCertificateGeneratorType.INSTANCE);
        DigitalCertificateBslAdapter certificates = adapter(DigitalCertificateType.INSTANCE);
        SignatureCalculatorBslAdapter calculators = adapter(SignatureCalculatorType.INSTANCE);
        SignatureVerifierBslAdapter verifiers = adapter(SignatureVerifierType.INSTANCE);
        try {
            // Both generators use RSA, and their other two constructor arguments are left
            // undefined.
            DigitalCertificateGenerator ca = generators.constructor(AsymmetricCryptoAlgorithm.RSA, UNDEFINED, UNDEFINED);
            generators.setSubject(ca, "CN=Example CA");
            DigitalCertificateGenerator user = generators.constructor(AsymmetricCryptoAlgorithm.RSA, UNDEFINED, UNDEFINED);
            generators.setSubject(user, args[0]);
            // Gives the user generator the CA generator's private key and a certificate made by
            // the CA generator, so the user certificate created next is made with the CA's key and
            // certificate.
            generators.setCertificateSignaturePrivateKey(user, generators.getPrivateKey(ca), generators.createCertificate(ca));
            DigitalCertificate certificate = generators.createCertificate(user);

            // The calculator signs with the user certificate and the user generator's private key.
            // These two match because they come from the same generator.
            SignatureCalculator calculator = calculators.constructor(
                    UNDEFINED, certificate, generators.getPrivateKey(user), UNDEFINED);
            if (args.length > 2) {
                // Set only when a third argument is present. PROCESS goes to the adapter as its
                // source of services, and its getService gives a new HttpClient for any class
                // other than the permission provider.
                calculators.setTimeStampService(calculator, args[2], null, PROCESS);
            }
            // The signature bytes go straight into the verifier. The file is opened a second time
            // below, because the first stream has already been read during signing and verify is
            // given the data again.
            SignatureVerifier verifier = verifiers.constructorFromCertificate(
                    UNDEFINED, calculators.sign(calculator, new G5ReadableStream(new FileInputStream(args[1]))));

            System.out.println(certificates.toString(certificate));
            System.out.println("Verified: "
                    + verifiers.verify(verifier, new G5ReadableStream(new FileInputStream(args[1]))));
            System.out.println("Signature instant: " + verifiers.getSignatureInstant(verifier));
        } catch (RuntimeException e) {
            // Lets the environment part turn a runtime failure into a script exception for
            // PROCESS. A null result means it does not recognise the exception, which is then
            // rethrown unchanged.
            BslException scriptException = PART.wrapException(e, PROCESS);
            if (scriptException == null) {
                throw e;
            }
            System.out.println("Error: " + scriptException.getMessage());
        }
    }
}
