/*
 * Declares connection parameters P, built with or without store S, plus a
 * without-certificate-check flag.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public interface ISecureConnectionParamsBslInterface<P, S> {

    P ctorWithStore(S storage);

    P ctor();

    S getCertificateStore(P receiver);

    boolean getWithoutCertificateCheck(P receiver);

    void setWithoutCertificateCheck(P receiver, boolean value);
}
