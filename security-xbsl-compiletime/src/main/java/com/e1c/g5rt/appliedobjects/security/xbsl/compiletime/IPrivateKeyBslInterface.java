/*
 * Declares text and algorithm-name access for a private key K.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public interface IPrivateKeyBslInterface<K> {

    String toString(K receiver);

    String getAlgorithm(K receiver);
}
