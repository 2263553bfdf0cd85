/*
 * Declares a getInstance accessor yielding the system certificate store S.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public interface ISystemCertificateStore<S> {

    S getInstance();
}
