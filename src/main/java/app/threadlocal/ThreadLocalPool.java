package app.threadlocal;

public final class ThreadLocalPool {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        // Creates four thread locals and drops the array when this block ends, so only
        // DEFAULT_INDEX stays visible.
        ThreadLocal<?>[] threadLocalArr = new ThreadLocal[4];
        int i = 0;
        while (i < 4) {
            threadLocalArr[i] = new ThreadLocal<>();
            i++;
        }
    }
}
