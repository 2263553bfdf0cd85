// Stand-in for the script runtime's stream module.
module com.e1c.g5rt.appliedobjects.stream.runtime {
    exports com.e1c.g5rt.appliedobjects.stream.common;
    exports com.e1c.g5rt.appliedobjects.stream.runtime;

    requires transitive com.e1c.g5rt.appliedobjects.api;
}
