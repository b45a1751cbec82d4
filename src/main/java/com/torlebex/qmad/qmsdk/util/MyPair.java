/*
 * Holds two nullable values of any type as a mutable, serializable pair, with equality and hashing
 * based on both elements.
 */
package com.torlebex.qmad.qmsdk.util;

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
        return new MyPair<A, B>(a, b);
    }

    public boolean isNotNull() {
        return first != null && second != null;
    }


    @Override
    public boolean equals(Object o) {

        if (!(o instanceof MyPair)) return false;
        MyPair<?, ?> myPair = (MyPair<?, ?>) o;
        // Objects.equals compares null-safely, so pairs with null in the same slot can be equal.
        return Objects.equals(myPair.first, first) && Objects.equals(myPair.second, second);
    }

    @Override
    public int hashCode() {
        // Null elements hash as 0 and the two hashes are XORed, so equal pairs hash equally; a
        // pair and its swapped copy also hash alike.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }
}
