/*
 * Exposes a certificate revocation list to scripts by converting between script values and
 * CertificateRevocationList calls. Input comes as bytes, a readable stream or a path or file.
 * Output goes out as bytes, a writable stream or a file. The remaining members delegate to the
 * receiver. Optional results that arrive as Java null are handed back as
 * UndefinedG5Type.VALUE_INSTANCE, which is why those getters return Object. File access first goes
 * through the process's IFileSystemPermissionProvider, and only then is a Java stream opened.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.file.runtime.IFileSystemPermissionProvider;
import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.common.RevokedCertificateType;
import com.e1c.g5rt.appliedobjects.security.runtime.CertificateRevocationList;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.runtime.RevokedCertificate;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ICertificateRevocationListBslInterface;
import com.e1c.g5rt.appliedobjects.stream.common.ReadableStreamType;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5WritableStream;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.base.BytesG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.Instant;

public final class CertificateRevocationListBslAdapter
        implements ICertificateRevocationListBslInterface<
        CertificateRevocationList,
        RevokedCertificate,
        DigitalCertificate,
        G5WritableStream> {

    /**
     * Byte strings are tested before streams. Bytes are read through a fresh input from
     * newInput(). A G5ReadableStream is itself an InputStream, so it is passed on directly and is
     * not closed here, which leaves its position and lifetime with the caller. Any other value
     * fails with IllegalArgumentException("data").
     */
    @Override
    public CertificateRevocationList constructorFromData(Object data) {
        InputStream inputStream;
        if (BytesG5Type.INSTANCE.canValueBeAssigned(data)) {
            inputStream = ((ByteString) data).newInput();
        } else if (ReadableStreamType.INSTANCE.canValueBeAssigned(data)) {
            inputStream = (G5ReadableStream) data;
        } else {
            throw new IllegalArgumentException("data");
        }
        return new CertificateRevocationList(inputStream);
    }

    /**
     * The argument is resolved to a G5File through Pkcs12KeyStoreBslAdapter.getG5File, and
     * checkFileSystemRead is called before the file is opened. Try-with-resources closes the
     * stream as soon as the constructor returns, so the list must be fully read during
     * construction. Any IOException from opening, reading or closing is rethrown as
     * G5InputOutputException.
     */
    @Override
    public CertificateRevocationList constructorFromFile(Object pathOrFile, IBslProcess process) {
        IFileSystemPermissionProvider permissionProvider = process.getService(IFileSystemPermissionProvider.class);
        final G5File file = Pkcs12KeyStoreBslAdapter.getG5File(pathOrFile, "file", permissionProvider);
        permissionProvider.checkFileSystemRead(file);
        try (FileInputStream inputStream = new FileInputStream(file.getPath())) {
            return new CertificateRevocationList(inputStream);
        } catch (IOException e) {
            throw new G5InputOutputException(e);
        }
    }

    @Override
    public boolean verifySignature(CertificateRevocationList receiver, DigitalCertificate issuerCertificate) {
        return receiver.verifySignature(issuerCertificate);
    }

    /**
     * Wraps the receiver's entries as a script array typed with RevokedCertificateType; the raw
     * cast retypes it to the interface's element type.
     */
    @Override
    public IG5ReadableArray<RevokedCertificate> getRevokedCertificates(CertificateRevocationList receiver) {
        return (IG5ReadableArray) G5ReadableArray.wrapItems(
                RevokedCertificateType.INSTANCE,
                receiver.getRevokedCertificates()
        );
    }

    /**
     * The lookup key is tested as a DigitalCertificate first and as a byte string second; anything
     * else fails with IllegalArgumentException("certificate"). A null result from the receiver
     * reaches the script as Undefined.
     */
    @Override
    public Object getRevokedCertificate(CertificateRevocationList receiver, Object dataOrCertificate) {
        RevokedCertificate revokedCertificate;
        if (DigitalCertificateType.INSTANCE.canValueBeAssigned(dataOrCertificate)) {
            revokedCertificate = receiver.getRevokedCertificate((DigitalCertificate) dataOrCertificate);
        } else if (BytesG5Type.INSTANCE.canValueBeAssigned(dataOrCertificate)) {
            revokedCertificate = receiver.getRevokedCertificate((ByteString) dataOrCertificate);
        } else {
            throw new IllegalArgumentException("certificate");
        }
        return revokedCertificate == null ? UndefinedG5Type.VALUE_INSTANCE : revokedCertificate;
    }

    @Override
    public ByteString toBytes(CertificateRevocationList receiver) {
        return receiver.serialize();
    }

    @Override
    public void writeToStream(CertificateRevocationList receiver, G5WritableStream stream) {
        receiver.writeTo(stream);
    }

    /**
     * Resolves the target the same way as constructorFromFile, but checks write permission
     * instead. FileOutputStream creates the file or truncates an existing one before writing, so a
     * write that fails partway can leave it empty or partial.
     */
    @Override
    public void writeToFile(CertificateRevocationList receiver, Object pathOrFile, IBslProcess process) {
        IFileSystemPermissionProvider permissionProvider = process.getService(IFileSystemPermissionProvider.class);
        final G5File file = Pkcs12KeyStoreBslAdapter.getG5File(pathOrFile, "file", permissionProvider);
        permissionProvider.checkFileSystemWrite(file);
        try (FileOutputStream outputStream = new FileOutputStream(file.getPath())) {
            receiver.writeTo(outputStream);
        } catch (IOException e) {
            throw new G5InputOutputException(e);
        }
    }

    @Override
    public String getIssuer(CertificateRevocationList receiver) {
        return receiver.getIssuer();
    }

    @Override
    public Instant getValidFrom(CertificateRevocationList receiver) {
        return receiver.getValidFrom();
    }

    /**
     * A null next-update time from the receiver is returned as Undefined rather than null.
     */
    @Override
    public Object getNextUpdate(CertificateRevocationList receiver) {
        Instant instantValue = receiver.getNextUpdate();
        return instantValue == null ? UndefinedG5Type.VALUE_INSTANCE : instantValue;
    }
}
