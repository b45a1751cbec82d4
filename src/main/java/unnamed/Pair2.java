/*
 * Immutable two-value tuple whose equality and hash code come from both elements, with null
 * allowed in either.
 */
package unnamed;

/**
 * 元组类定义
 */
public final class Pair2<A, B> {

	public final A first;
	public final B second;

	public Pair2(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public static <A, B> Pair2<A, B> of(A A, B B) {
		return new Pair2<A, B>(A, B);
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;

		Pair2 pair = (Pair2) o;

		// A null element equals only another null element in the same position.
		if (first != null ? !first.equals(pair.first) : pair.first != null) return false;
		if (second != null ? !second.equals(pair.second) : pair.second != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Example: a first hash of 1 and a null second give (31 + 1) * 31 + 0 = 992.
		int result = 31 + (first != null ? first.hashCode() : 0);
		result = 31 * result + (second != null ? second.hashCode() : 0);
		return result;
	}

}
