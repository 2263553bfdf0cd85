/**
 * Exports its package and makes the API module readable to dependents.
 */
module com.e1c.g5rt.appliedobjects.security.xbsl.compiletime {
    exports com.e1c.g5rt.appliedobjects.security.xbsl.compiletime;

    requires transitive com.e1c.g5rt.appliedobjects.api;
}
