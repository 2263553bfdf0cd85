// Stand-in for the script runtime's file module.
module com.e1c.g5rt.appliedobjects.file.runtime {
    exports com.e1c.g5rt.appliedobjects.file.common;
    exports com.e1c.g5rt.appliedobjects.file.runtime;

    requires transitive com.e1c.g5rt.appliedobjects.api;
}
