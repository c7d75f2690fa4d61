/*
 * Static checks that return their input when valid, so they can wrap an expression inline.
 */
package utils.pool;

import androidx.annotation.NonNull;

public final class Preconditions {

	public static  int checkPositive(int value) {
		// Zero passes; only negative values throw.
		if (value < 0) {
			throw new IllegalArgumentException();
		}
		return value;

	}

	@NonNull
	public static  Object checkNotNull(Object reference,@NonNull  Object error) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(error));
		}
		return reference;
	}

}
