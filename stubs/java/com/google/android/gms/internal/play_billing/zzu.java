// Stand-in for the billing library's obfuscated immutable list (no library publishes play_billing.zzu).
package com.google.android.gms.internal.play_billing;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;

/**
 * Stands in for the billing library's obfuscated immutable list: a fixed copy of its elements.
 * zzl gives the empty list, zzk a copy of a collection.
 */
public final class zzu extends AbstractList implements Serializable {
    private static final zzu EMPTY = new zzu(new Object[0]);
    private final Object[] items;

    private zzu(Object[] items) {
        this.items = items;
    }

    public static zzu zzl() {
        return EMPTY;
    }

    public static zzu zzk(Collection collection) {
        return new zzu(collection.toArray());
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
