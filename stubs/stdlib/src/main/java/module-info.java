// Stand-in for the script runtime's standard library module.
module com.e1c.g5rt.appliedobjects.stdlib.runtime {
    exports com.e1c.g5rt.appliedobjects.stdlib.common.hashing;

    requires transitive com.e1c.g5rt.appliedobjects.api;
}
