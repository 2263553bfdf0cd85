/*
 * Gives scripts a crypto provider's text form by delegating to its toString.
 */
package com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

import com.e1c.g5rt.appliedobjects.security.runtime.CryptoProvider;
import com.e1c.g5rt.appliedobjects.security.xbsl.compiletime.ICryptoProviderBslInterface;

public class CryptoProviderBslAdapter
        implements ICryptoProviderBslInterface<CryptoProvider> {

    @Override
    public String toString(CryptoProvider receiver) {
        return receiver.toString();
    }
}
