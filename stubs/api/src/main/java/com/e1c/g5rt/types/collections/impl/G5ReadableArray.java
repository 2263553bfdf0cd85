// Stand-in for the script runtime's read-only array over a Java collection of items of one type.
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

public final class G5ReadableArray<T> implements IG5ReadableArray<T> {
    private final List<T> items;

    private G5ReadableArray(List<T> items) {
        this.items = items;
    }

    public static <T> G5ReadableArray<T> wrapItems(G5TypeSpec itemType, Collection<? extends T> items) {
        return new G5ReadableArray<>(ImmutableList.copyOf(items));
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }
}
