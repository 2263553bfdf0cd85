/*
 * Declares a PKCS#12 key store S: created empty or from data or file, and written to bytes, stream
 * W or file, each load or write taking a password.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.xbsl.api.IBslProcess;

public interface Pkcs12KeyStoreBslInterface<S, W> {

    S constructor();

    S constructorFromData(Object data, String password);

    S constructorFromFile(Object file, String password, IBslProcess bslProcess);

    ByteString toBytes(S receiver, String password);

    void writeToStream(S receiver, W stream, String password);

    void writeToFile(S receiver, Object file, String password, IBslProcess bslProcess);
}
