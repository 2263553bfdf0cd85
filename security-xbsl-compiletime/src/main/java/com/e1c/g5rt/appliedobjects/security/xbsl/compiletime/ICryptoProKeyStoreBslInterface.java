/*
 * Declares a factory building key store S from a store-type string.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public interface ICryptoProKeyStoreBslInterface<S> {

    S constructor(String storeType);
}
