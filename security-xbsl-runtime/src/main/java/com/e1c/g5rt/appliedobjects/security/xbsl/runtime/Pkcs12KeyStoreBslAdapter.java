/*
 * Creates PKCS#12 key stores for scripts and writes them out. A store can be built empty, from
 * bytes, from a readable stream, or from a file path or file object. File access goes through the
 * process's IFileSystemPermissionProvider: the path is resolved to a G5File, the read or write
 * permission is checked, and only then is the file opened. Serialization to bytes, to a stream or
 * to a file forwards to Pkcs12KeyStore together with the password. The package-visible getG5File
 * helper resolves file arguments.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.file.common.G5FileType;
import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.file.runtime.IFileSystemPermissionProvider;
import com.e1c.g5rt.appliedobjects.security.runtime.Pkcs12KeyStore;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.Pkcs12KeyStoreBslInterface;
import com.e1c.g5rt.appliedobjects.stream.common.ReadableStreamType;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5InputOutputException;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5WritableStream;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.base.BytesG5Type;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.xbsl.api.IBslProcess;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Pkcs12KeyStoreBslAdapter implements Pkcs12KeyStoreBslInterface<Pkcs12KeyStore, G5WritableStream> {

    @Override
    public Pkcs12KeyStore constructor() {
        return new Pkcs12KeyStore();
    }

    /**
     * Bytes are opened as an input stream through newInput, and a readable stream is handed over
     * as it is. Any other type throws IllegalArgumentException("data").
     */
    @Override
    public Pkcs12KeyStore constructorFromData(Object data, String password) {
        final InputStream stream;
        if (BytesG5Type.INSTANCE.canValueBeAssigned(data)) {
            stream = ((ByteString)data).newInput();
        } else if (ReadableStreamType.INSTANCE.canValueBeAssigned(data)) {
            stream = (G5ReadableStream)data;
        } else {
            throw new IllegalArgumentException("data");
        }

        return new Pkcs12KeyStore(stream, password);
    }

    @Override
    public Pkcs12KeyStore constructorFromFile(Object file, String password, IBslProcess bslProcess) {
        // The permission provider comes from the running script process, so a string path is
        // resolved against that process's file system rules.
        final IFileSystemPermissionProvider permissionProvider =
            bslProcess.getService(IFileSystemPermissionProvider.class);

        final G5File f = getG5File(file, "file", permissionProvider);

        // The read check runs before FileInputStream is created, so a denied read never opens the
        // file.
        permissionProvider.checkFileSystemRead(f);

        // Try-with-resources closes the file once the constructor returns, so the store has to
        // read everything it needs inside its constructor.
        try (FileInputStream inputStream = new FileInputStream(f.getPath())) {
            return new Pkcs12KeyStore(inputStream, password);
        } catch (IOException exception) {
            throw new G5InputOutputException(exception);
        }
    }

    @Override
    public ByteString toBytes(Pkcs12KeyStore receiver, String password) {
        return receiver.serialize(password);
    }

    @Override
    public void writeToStream(Pkcs12KeyStore receiver, G5WritableStream stream, String password) {
        receiver.writeTo(stream, password);
    }

    @Override
    public void writeToFile(Pkcs12KeyStore receiver, Object file, String password, IBslProcess bslProcess) {
        IFileSystemPermissionProvider permissionProvider =
            bslProcess.getService(IFileSystemPermissionProvider.class);
        G5File f = Pkcs12KeyStoreBslAdapter.getG5File(file, "file", permissionProvider);

        // The write check runs before FileOutputStream is created, because opening for output
        // already truncates or creates the file.
        permissionProvider.checkFileSystemWrite(f);

        // FileOutputStream truncates an existing file on open, so if writeTo throws, the file is
        // left with whatever was written before the failure.
        try (FileOutputStream outputStream = new FileOutputStream(f.getPath())) {
            receiver.writeTo(outputStream, password);
        } catch (IOException exception) {
            throw new G5InputOutputException(exception);
        }
    }

    /**
     * A string becomes a new G5File bound to the permission provider, and a G5File is used as it
     * is. argName goes into the IllegalArgumentException message, so the error names the caller's
     * parameter.
     */
    static G5File getG5File(Object file, String argName, IFileSystemPermissionProvider permissionProvider) {
        final G5File f;
        if (StringG5Type.INSTANCE.canValueBeAssigned(file)) {
            f = new G5File(permissionProvider, (String)file);
        } else if (G5FileType.INSTANCE.canValueBeAssigned(file)) {
            f = (G5File)file;
        } else {
            throw new IllegalArgumentException(argName);
        }
        return f;
    }
}
