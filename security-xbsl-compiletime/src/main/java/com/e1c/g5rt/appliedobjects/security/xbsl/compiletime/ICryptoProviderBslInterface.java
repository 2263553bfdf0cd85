/*
 * Declares how a crypto provider P is rendered as text.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public interface ICryptoProviderBslInterface<P> {

    String toString(P receiver);
}
