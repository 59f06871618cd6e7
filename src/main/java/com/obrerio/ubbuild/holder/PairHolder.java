/*
 * Adds a mutable second value of its own type to the single-value holder, so two values travel as
 * one object.
 */
package com.obrerio.ubbuild.holder;

public class PairHolder<V1, V2> extends ValueHolder<V1> {

    private V2 second;

    public PairHolder(V1 first, V2 second) {
        super(first);
        this.second = second;
    }

    public V2 getSecond() {
        return second;
    }

    public void setSecond(V2 second) {
        this.second = second;
    }

}
