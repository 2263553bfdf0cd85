// Stand-in for the script runtime's read-only map over a Java map.
package com.e1c.g5rt.types.collections.impl;

import com.e1c.g5rt.types.G5TypeSpec;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class G5ReadableMap<K, V> {
    private final G5TypeSpec keyType;
    private final G5TypeSpec valueType;
    private final Map<K, V> items;

    private G5ReadableMap(G5TypeSpec keyType, G5TypeSpec valueType, Map<K, V> items) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.items = items;
    }

    public static <K, V> G5ReadableMap<K, V> wrapItems(G5TypeSpec keyType, G5TypeSpec valueType, Map<K, V> items) {
        return new G5ReadableMap<>(keyType, valueType, ImmutableMap.copyOf(items));
    }

    public int size() {
        return items.size();
    }

    public V get(K key) {
        return items.get(key);
    }
}
