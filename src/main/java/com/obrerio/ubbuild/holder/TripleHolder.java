/*
 * Adds a mutable third value to the pair holder, and the constructor passes the first two values
 * up the chain.
 */
package com.obrerio.ubbuild.holder;

public class TripleHolder<V1, V2, V3> extends PairHolder<V1, V2> {

    private V3 third;

    public TripleHolder(V1 first, V2 second, V3 third) {
        super(first, second);
        this.third = third;
    }

    public V3 getThird() {
        return third;
    }

    public void setThird(V3 third) {
        this.third = third;
    }
}
