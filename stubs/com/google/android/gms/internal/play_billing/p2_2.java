// Stand-in for the billing client's internals: a plain replacement that lets the purchase flow run.
// A read-only list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class p2_2 extends AbstractList<Object> {
    private final List<Object> items;

    private p2_2(List<?> items) {
        this.items = new ArrayList<>(items);
    }

    public static p2_2 l(List<?> items) {
        return new p2_2(items);
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
