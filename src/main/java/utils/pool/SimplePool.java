/*
 * Fixed-capacity LIFO object pool backed by an array, in which poolSize counts the filled slots
 * starting at index zero. acquire hands out the most recently released object, or null when the
 * pool is empty; release appends an object unless the pool is already full.
 */
package utils.pool;

import androidx.annotation.NonNull;

public class SimplePool {

	private final Object[] pool;
	private int poolSize;	
	public SimplePool(int maxPoolSize) {
		if( maxPoolSize <= 0 ) {
			throw new IllegalArgumentException("The max pool size must be > 0");
		}
		pool = new Object[maxPoolSize];
	}

	public Object acquire() {
		int i;
		Object instance;
		if(poolSize > 0) {
			i = poolSize -1;
			instance = pool[i];
			// Clearing the slot drops the pool's reference to the object it hands out.
			pool[i] = null;
			poolSize = poolSize-1;
			return instance;
		}
		return null;
	}

	public boolean release(@NonNull Object element) {

		boolean flag = false;
		int i = 0;
		while(true){
			if(i >= poolSize){
				break;
			}
			// Comparison is by identity, so an equal but distinct object is accepted; each release
			// scans all poolSize entries.
			if(pool[i] == element){
				flag = true;
				break;
			}

			i = i+1;
		}
		if(flag){
			throw new IllegalStateException("Already in the pool!");

		}

		if(poolSize< pool.length){
			pool[poolSize] = element;
			poolSize  = poolSize +1 ;
			return true;
		}
		return false;
	}

}
