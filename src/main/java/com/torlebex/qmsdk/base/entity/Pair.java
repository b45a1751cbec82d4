/*
 * A mutable pair of values that compares and hashes by content, so it works as a map key only
 * while neither value changes.
 */
package com.torlebex.qmsdk.base.entity;

/**
 * Two values carried together. The fields are public and may be changed in place.
 */
public class Pair<F, S> implements INetEntity {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<>(first, second);
    }

    /**
     * True when both values are set.
     */
    public boolean isNotNull() {
        return first != null && second != null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        // Equal when both positions match, with null matching only null. Any Pair is compared,
        // whatever its type arguments.
        return (first == null ? p.first == null : first.equals(p.first))
                && (second == null ? p.second == null : second.equals(p.second));
    }

    @Override
    public int hashCode() {
        // The two hashes are XORed and null counts as 0, so Pair(a, b) and Pair(b, a) get the same
        // hash.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
