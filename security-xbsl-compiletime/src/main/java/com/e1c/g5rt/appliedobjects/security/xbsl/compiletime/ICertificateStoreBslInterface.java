/*
 * Declares the operations of a certificate store as receiver-first methods: each takes the store S
 * explicitly, certificates are typed C, and lookups return Object so the result type is left to
 * the implementation.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;

public interface ICertificateStoreBslInterface<S, C> {

    IG5ReadableArray<String> getAliases(S receiver);

    Object getCertificates(S receiver);

    Object findCertificate(S receiver, String alias);

    Object findBySerialNumber(S receiver, ByteString serialNumber);

    Object findBySubject(S receiver, String subject);

    void addCertificate(S receiver, String alias, C certificate);

    void delete(S receiver, String alias);

    boolean contains(S receiver, String alias);

    int size(S receiver);
}
