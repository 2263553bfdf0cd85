// Stand-in for the script runtime's API module (the host's types, values and process services).
module com.e1c.g5rt.appliedobjects.api {
    exports com.e1c.g5rt.appliedobjects.api;
    exports com.e1c.g5rt.types;
    exports com.e1c.g5rt.types.base;
    exports com.e1c.g5rt.types.collections.iface;
    exports com.e1c.g5rt.types.collections.impl;
    exports com.e1c.g5rt.bytes;
    exports com.e1c.g5rt.xbsl.api;
    exports com.e1c.g5rt.utils.common;

    requires transitive com.google.common;
    requires transitive org.threeten.bp;
}
