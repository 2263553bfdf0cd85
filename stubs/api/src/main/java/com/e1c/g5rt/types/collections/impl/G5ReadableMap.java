// Stand-in for the script runtime's read-only map over a Java map with keys and values of one type each.
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.types.G5TypeSpec;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class G5ReadableMap<K, V> {
    private final Map<K, V> items;

    private G5ReadableMap(Map<K, V> items) {
        this.items = items;
    }

    public static <K, V> G5ReadableMap<K, V> wrapItems(G5TypeSpec keyType, G5TypeSpec valueType, Map<K, V> items) {
        return new G5ReadableMap<>(ImmutableMap.copyOf(items));
    }

    public V get(K key) {
        return items.get(key);
    }
}
