/*
 * Holds two public, mutable values as one serializable object that is compared and hashed by both
 * values together.
 */
package com.dalsavel.reader.utils;

import java.io.Serializable;
import java.util.Objects;

public class MyPair<F, S> implements Serializable {
    public F first;
    public S second;


    public MyPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> MyPair<A, B> create(A a, B b) {
        return new MyPair<>(a, b);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MyPair)) {
            return false;
        }
        // The unchecked cast is harmless here because only the two fields are compared through
        // Objects.equals, so pairs with equal contents match whatever their declared type
        // parameters.
        MyPair<F, S> p = (MyPair<F, S>) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR makes the hash symmetric, so (a, b) and (b, a) collide, and a pair of two equal
        // values hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    /**
     * True only when both values are set; one null value is enough to return false.
     */
    public boolean isNotNull() {
        return first != null && second != null;
    }


    @Override
    public String toString() {
        return "Pair{" + "first=" + first + ", second=" + second + '}';
    }
}
