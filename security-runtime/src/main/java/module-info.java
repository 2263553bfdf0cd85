/**
 * Exports the runtime API and its provider-side package; readers of this module also read the
 * security common, stream runtime and HTTP client API modules, but not BouncyCastle.
 */
module com.e1c.g5rt.appliedobjects.security.runtime {
    exports com.e1c.g5rt.appliedobjects.security.runtime;
    exports com.e1c.g5rt.appliedobjects.security.runtime.spi;

    requires transitive com.e1c.g5rt.appliedobjects.security.common;
    requires transitive com.e1c.g5rt.appliedobjects.stream.runtime;
    requires transitive com.e1c.g5rt.appliedobjects.httpclient.api;
    requires org.bouncycastle.provider;
    requires org.bouncycastle.pkix;
}
