package utils.pool;

import androidx.annotation.NonNull;

public final class Preconditions {

	public static  int checkPositive(int paramInt) {
		// Zero passes; only negative values throw.
		if (paramInt < 0) {
			throw new IllegalArgumentException();
		}
		return paramInt;

	}

	@NonNull
	public static  Object checkNotNull(Object paramObject,@NonNull  Object error) {
		if (paramObject == null) {
			// The message is String.valueOf(error), so any object can serve as the message.
			throw new NullPointerException(String.valueOf(error));
		}
		return paramObject;
	}

}
