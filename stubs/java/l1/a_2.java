// Stand-in for the Play review library's obfuscated names (no library publishes them); hands on to com.google.android.play:review.
package l1;

/** Stands in for the review task's completion listener (obfuscated name). */
public interface a_2<T> {
    void onComplete(e_2<T> task);
}
