/*
 * Holds two values of any types as one serializable object, with equality and hashing based on
 * both values.
 */
package com.torlebex.qmuser.utils;

import java.io.Serializable;
import java.util.Objects;

public class MyPair<F, S> implements Serializable {
    public F first;
    public S second;

    public MyPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> MyPair<A, B> create(A aA, B aB) {
        return new MyPair<A, B>(aA, aB);
    }

    @Override
    public boolean equals(Object o) {
        // Type arguments are not checked, so any MyPair whose members match by Objects.equals is
        // equal, and two null members count as equal.
        if (!(o instanceof MyPair)) {
            return false;
        }
        MyPair p = (MyPair) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // Null members add 0 to the XOR, so pairs that are equal by equals always get the same
        // hash.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    /**
     * True only when both members are non-null.
     */
    public boolean isNotNull() {
        if (null == first || null == second) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Pair{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }
}
