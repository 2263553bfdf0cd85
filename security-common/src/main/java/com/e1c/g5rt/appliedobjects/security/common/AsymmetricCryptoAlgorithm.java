/*
 * Lists the three asymmetric key algorithms; CryptoProvider maps each one to the key pair
 * generator names a provider may offer.
 */
package com.e1c.g5rt.appliedobjects.security.common;

public enum AsymmetricCryptoAlgorithm {
    RSA,
    ECDSA,
    GOST_R_34_10_2012_256
}
