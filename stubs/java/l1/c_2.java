// Stand-in for the Play review library's obfuscated names (no library publishes them); hands on to com.google.android.play:review.
package l1;

/** Stands in for the review task's success listener (obfuscated name). */
public interface c_2<T> {
    void onSuccess(T result);
}
