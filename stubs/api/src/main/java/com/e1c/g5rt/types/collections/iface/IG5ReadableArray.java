// Stand-in for the script runtime's read-only array.
package com.e1c.g5rt.types.collections.iface;

public interface IG5ReadableArray<T> {

    int size();

    T get(int index);
}
