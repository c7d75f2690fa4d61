package utils.pool;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Container to ease passing around a tuple of two objects. This object provides a sensible
 * implementation of equals(), returning true if equals() is true on each of the contained objects.
 */
public final class Pair {
	
	/** First object in this pair. */
	public final Object first;
	
	/** Second object in this pair. */
	public final Object second;
	
	/**
	 * Constructor for a Pair.
	 *
	 * @param first  the first object in the Pair.
	 * @param second the second object in the pair.
	 */
	public Pair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
	
	/**
	 * Checks the two objects for equality by delegating to their respective {@code equals(Object)}
	 * methods.
	 *
	 * @param o the {@link Pair} to which this one is to be checked for equality
	 * @return true if the underlying objects of the {@code Pair} are both considered equal.
	 */
	@Override
	public final boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false.
		if(!(o instanceof Pair)) {
			return false;
		}
		
		Pair other = (Pair) o;
		// Objects.equals treats two nulls as equal, so (null, x) equals (null, x).
		return Objects.equals(other.first, first) && Objects.equals(other.second, second);
	}
	
	/**
	 * Compute a hash code using the hash codes of the underlying objects.
	 *
	 * @return a hashcode of the Pair.
	 */
	@Override
	public final int hashCode() {
		// XOR with null counted as 0, so swapped pairs such as (a, b) and (b, a) share a hash.
		return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
	}

	@NonNull
	@Override
	public final String toString() {
		// Null members print as "null", e.g. Pair{a null}.
		return "Pair{"
				+ first +
				" "
				+ second +
				"}";
	}

}
