/*
 * Adapts an alias-keyed certificate store to scripts. Collection results are wrapped as typed
 * script arrays, and a single-alias lookup that finds nothing yields Undefined instead of null.
 * Every method is one call on the receiver, so rules such as alias matching and handling of
 * duplicates belong to CertificateStore.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.common.DigitalCertificateType;
import com.e1c.g5rt.appliedobjects.security.runtime.CertificateStore;
import com.e1c.g5rt.appliedobjects.security.runtime.DigitalCertificate;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ICertificateStoreBslInterface;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.types.base.StringG5Type;
import com.e1c.g5rt.types.base.UndefinedG5Type;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.e1c.g5rt.types.collections.impl.G5ReadableArray;

public class CertificateStoreBslAdapter
        implements ICertificateStoreBslInterface<
        CertificateStore,
        DigitalCertificate> {

    /**
     * Aliases are wrapped with StringG5Type.typeSet() as the element type; the raw cast retypes
     * the result to IG5ReadableArray<String>.
     */
    @Override
    public IG5ReadableArray<String> getAliases(CertificateStore receiver) {
        return (IG5ReadableArray) G5ReadableArray.wrapItems(StringG5Type.typeSet(), receiver.getAliases());
    }

    @Override
    public Object getCertificates(CertificateStore receiver) {
        return G5ReadableArray.wrapItems(DigitalCertificateType.INSTANCE, receiver.getCertificates());
    }

    /**
     * A null result from the receiver becomes Undefined, so scripts can test for a missing alias.
     */
    @Override
    public Object findCertificate(
            CertificateStore receiver,
            String alias) {
        final DigitalCertificate certificate = receiver.findCertificate(alias);
        return certificate == null ? UndefinedG5Type.VALUE_INSTANCE : certificate;
    }

    /**
     * Serial number and subject lookups return arrays of certificates rather than a single value.
     */
    @Override
    public Object findBySerialNumber(
            CertificateStore receiver,
            ByteString serialNumber) {
        return G5ReadableArray.wrapItems(DigitalCertificateType.INSTANCE, receiver.findBySerialNumber(serialNumber));
    }

    @Override
    public Object findBySubject(
            CertificateStore receiver,
            String subject) {
        return G5ReadableArray.wrapItems(DigitalCertificateType.INSTANCE, receiver.findBySubject(subject));
    }

    /**
     * Adding maps onto the receiver's setCertificate under the given alias.
     */
    @Override
    public void addCertificate(
            CertificateStore receiver, String alias, DigitalCertificate certificate) {
        receiver.setCertificate(alias, certificate);
    }

    @Override
    public void delete(CertificateStore receiver, String alias) {
        receiver.delete(alias);
    }

    @Override
    public boolean contains(
            CertificateStore receiver,
            String alias) {
        return receiver.contains(alias);
    }

    @Override
    public int size(CertificateStore receiver) {
        return receiver.getSize();
    }
}
