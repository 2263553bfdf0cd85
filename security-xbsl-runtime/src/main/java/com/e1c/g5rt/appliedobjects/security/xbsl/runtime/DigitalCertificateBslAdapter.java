/*
 * Adapts DigitalCertificate for scripts. Certificates are parsed from bytes, a readable stream or
 * a permission-checked file, and written back out in the same three ways. Signature checks and
 * chain building take a provider argument resolved by SignatureCalculatorBslAdapter.getProvider. A
 * time argument of Undefined means the current moment. Attribute sets are wrapped as typed maps,
 * and a null issuer certificate is reported as Undefined.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.file.runtime.IFileSystemPermissionProvider;
import com.e1c.g5rt.appliedobjects.security.common.X500AttributeType;
import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.G5PublicKey;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.IDigitalCertificateBslInterface;
import com.e1c.g5rt.appliedobjects.stream.common.ReadableStreamType;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5WritableStream;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.base.BytesG5Type;
import com.e1c.g5rt.types.base.InstantG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.impl.G5ReadableMap;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.Instant;

public final class DigitalCertificateBslAdapter
        implements IDigitalCertificateBslInterface<
        DigitalCertificate,
        G5WritableStream,
        G5PublicKey> {

    /**
     * Byte strings are tested before streams. Bytes are read through newInput(). A
     * G5ReadableStream is itself an InputStream and is handed over directly without being closed
     * here. Other values fail with IllegalArgumentException("data").
     */
    @Override
    public DigitalCertificate constructorFromData(Object data) {
        final InputStream inputStream;
        if (BytesG5Type.INSTANCE.canValueBeAssigned(data)) {
            inputStream = ((ByteString) data).newInput();
        } else if (ReadableStreamType.INSTANCE.canValueBeAssigned(data)) {
            inputStream = (G5ReadableStream) data;
        } else {
            throw new IllegalArgumentException("data");
        }
        return DigitalCertificate.fromStream(inputStream);
    }

    /**
     * Read permission is checked before the file is opened. The stream is closed as soon as
     * fromStream returns, so parsing must finish inside that call. Any IOException, including one
     * raised on close, becomes G5InputOutputException.
     */
    @Override
    public DigitalCertificate constructorFromFile(Object pathOrFile, IBslProcess process) {
        IFileSystemPermissionProvider permissionProvider = process.getService(IFileSystemPermissionProvider.class);
        final G5File file = Pkcs12KeyStoreBslAdapter.getG5File(pathOrFile, "file", permissionProvider);
        permissionProvider.checkFileSystemRead(file);
        try (FileInputStream inputStream = new FileInputStream(file.getPath())) {
            return DigitalCertificate.fromStream(inputStream);
        } catch (IOException e) {
            throw new G5InputOutputException(e);
        }
    }

    /**
     * An Instant is used as given. Undefined means the current moment, taken by Instant.now() at
     * call time, so two calls a moment apart can disagree right at a validity boundary. Other
     * types fail with IllegalArgumentException("instant").
     */
    @Override
    public boolean checkValidity(DigitalCertificate receiver, Object instant) {
        final Instant instantValue;
        if (InstantG5Type.INSTANCE.canValueBeAssigned(instant)) {
            instantValue = (Instant) instant;
        } else if (UndefinedG5Type.INSTANCE.canValueBeAssigned(instant)) {
            instantValue = Instant.now();
        } else {
            throw new IllegalArgumentException("instant");
        }
        return receiver.checkValidity(instantValue);
    }

    /**
     * The provider argument is resolved before the receiver verifies its signature against
     * issuerCertificate.
     */
    @Override
    public boolean checkSignature(
            DigitalCertificate receiver, DigitalCertificate issuerCertificate, Object cryptoProvider) {
        CryptoProvider provider = SignatureCalculatorBslAdapter.getProvider(cryptoProvider);
        return receiver.checkSignature(issuerCertificate, provider);
    }

    /**
     * Provider resolution works as in checkSignature; the result is whatever certificate the
     * receiver's makeChain returns.
     */
    @Override
    public DigitalCertificate makeChain(
            DigitalCertificate receiver,
            DigitalCertificate issuerCertificate,
            Object cryptoProvider) {
        CryptoProvider provider = SignatureCalculatorBslAdapter.getProvider(cryptoProvider);
        return receiver.makeChain(issuerCertificate, provider);
    }

    @Override
    public DigitalCertificate breakChain(DigitalCertificate receiver) {
        return receiver.breakChain();
    }

    @Override
    public ByteString toBytes(DigitalCertificate receiver) {
        return receiver.serialize();
    }

    @Override
    public void writeToStream(DigitalCertificate receiver, G5WritableStream stream) {
        receiver.writeTo(stream);
    }

    /**
     * Checks write permission, then writes through a FileOutputStream, which creates the file or
     * truncates an existing one. IOExceptions become G5InputOutputException.
     */
    @Override
    public void writeToFile(DigitalCertificate receiver, Object pathOrFile, IBslProcess process) {
        IFileSystemPermissionProvider permissionProvider = process.getService(IFileSystemPermissionProvider.class);
        final G5File file = Pkcs12KeyStoreBslAdapter.getG5File(pathOrFile, "file", permissionProvider);
        permissionProvider.checkFileSystemWrite(file);
        try (FileOutputStream outputStream = new FileOutputStream(file.getPath())) {
            receiver.writeTo(outputStream);
        } catch (IOException e) {
            throw new G5InputOutputException(e);
        }
    }

    /**
     * Wraps the attributes with X500AttributeType keys and string values so scripts get a typed
     * map; getSubjectAttributes does the same for the subject.
     */
    @Override
    public Object getIssuerAttributes(DigitalCertificate receiver) {
        return G5ReadableMap.wrapItems(X500AttributeType.INSTANCE, StringG5Type.INSTANCE, receiver.getIssuerAttributes());
    }

    @Override
    public Object getSubjectAttributes(DigitalCertificate receiver) {
        return G5ReadableMap.wrapItems(X500AttributeType.INSTANCE, StringG5Type.INSTANCE, receiver.getSubjectAttributes());
    }

    @Override
    public String toString(DigitalCertificate receiver) {
        return receiver.toString();
    }

    @Override
    public int getVersion(DigitalCertificate receiver) {
        return receiver.getVersion();
    }

    @Override
    public ByteString getSerialNumber(DigitalCertificate receiver) {
        return receiver.getSerialNumber();
    }

    @Override
    public String getIssuer(DigitalCertificate receiver) {
        return receiver.getIssuer();
    }

    @Override
    public String getSubject(DigitalCertificate receiver) {
        return receiver.getSubject();
    }

    @Override
    public Instant getValidFrom(DigitalCertificate receiver) {
        return receiver.getValidFrom();
    }

    @Override
    public Instant getValidTo(DigitalCertificate receiver) {
        return receiver.getValidTo();
    }

    @Override
    public G5PublicKey getPublicKey(DigitalCertificate receiver) {
        return receiver.getPublicKey();
    }

    /**
     * A null issuer certificate from the receiver is mapped to Undefined, which scripts can test
     * for.
     */
    @Override
    public Object getIssuerCertificate(DigitalCertificate receiver) {
        final DigitalCertificate cert = receiver.getIssuerCertificate();
        return cert == null ? UndefinedG5Type.VALUE_INSTANCE : cert;
    }
}
