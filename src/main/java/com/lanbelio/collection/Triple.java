/*
 * An immutable holder of three values of any types, read through its public final fields.
 */
package com.lanbelio.collection;

public class Triple<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
