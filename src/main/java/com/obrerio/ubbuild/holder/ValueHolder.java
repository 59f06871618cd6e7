/*
 * Mutable box for one value, and the base class that the pair and triple holders extend.
 */
package com.obrerio.ubbuild.holder;

public class ValueHolder<V1> {

    private V1 first;

    public ValueHolder(V1 first) {
        this.first = first;
    }

    public V1 getFirst() {
        return first;
    }

    public void setFirst(V1 first) {
        this.first = first;
    }
}
