// Stand-in for the Play review library's obfuscated names (no library publishes them); hands on to com.google.android.play:review.
package i1;

/** Stands in for the review manager type (obfuscated name) that the review factory returns. */
public interface b_2 {
}
