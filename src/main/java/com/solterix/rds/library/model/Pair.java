/*
 * Holds two final, possibly null references with value-based equals and hashCode, so a Pair can
 * serve as a map key.
 */
package com.solterix.rds.library.model;

public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    private static boolean objectsEqual(Object a, Object b) {
            return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        // Takes the XOR of the two hashes, so Pair(x, y) and Pair(y, x) collide, and hashes 5 and
        // 3 give 6.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    public static <A, B> Pair<A, B> create(A a, B b) {
        return new Pair<A, B>(a, b);
    }
}
