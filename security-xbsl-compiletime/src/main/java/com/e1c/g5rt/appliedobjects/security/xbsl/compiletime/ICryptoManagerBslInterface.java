/*
 * Declares access to a crypto manager M, obtained by getInstance, then passed to each provider
 * getter.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public interface ICryptoManagerBslInterface<M, P> {

    M getInstance();

    Object getCryptoProvider(M receiver, String name);

    P getCryptoPro(M receiver);

    P getCryptoProJcsp(M receiver);

    P getBouncyCastle(M receiver);
}
