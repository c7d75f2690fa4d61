/*
 * Thread-safe SimplePool with a fixed capacity of 12, which runs each acquire and release under
 * one private lock.
 */
package utils.pool;

import androidx.annotation.NonNull;

public final class SynchronizedPool extends SimplePool {

	private final Object lock = new Object();

	public SynchronizedPool() {
		super(12);
	}

	@Override
	public final Object acquire() {
		synchronized(lock){
			return super.acquire();
		}
	}

	@Override
	public final boolean release(@NonNull Object element) {
		synchronized(lock){
			return super.release(element);
		}
	}
}
