/**
 * Exports the common security package, and passes the applied-objects API on to every module that
 * requires this one.
 */
module com.e1c.g5rt.appliedobjects.security.common {
    exports com.e1c.g5rt.appliedobjects.security.common;

    requires transitive com.e1c.g5rt.appliedobjects.api;
}
