/*
 * Declares password-protected lookup and storage of private keys K, stored together with
 * certificate C.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

public interface IKeyStoreBslInterface<S, C, K> {

    Object findPrivateKey(S receiver, String alias, String password);

    void addPrivateKey(S receiver, String alias, K privateKey, String password, C certificate);
}
