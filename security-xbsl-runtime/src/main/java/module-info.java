/**
 * Declares the module for these adapters and exports both the runtime package and its api
 * subpackage. The transitive requirements pass the compile-time interfaces and the runtime types
 * used in public signatures on to every module that reads this one.
 */
module com.e1c.g5rt.appliedobjects.security.xbsl.runtime {
    exports com.e1c.g5rt.appliedobjects.security.xbsl.runtime.api;
    exports com.e1c.g5rt.appliedobjects.security.xbsl.runtime;

    // Compiletime
    requires transitive com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

    // Runtime
    requires com.e1c.g5rt.appliedobjects.security.common;
    requires transitive com.e1c.g5rt.appliedobjects.security.runtime;
    requires transitive com.e1c.g5rt.appliedobjects.stdlib.runtime;
    requires transitive com.e1c.g5rt.appliedobjects.stream.runtime;
    requires transitive com.e1c.g5rt.appliedobjects.file.runtime;
    requires transitive com.e1c.g5rt.appliedobjects.api;
    requires transitive com.e1c.g5rt.appliedobjects.httpclient.api;

    // External
    requires transitive auto.service.annotations;
}
