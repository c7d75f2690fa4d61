// Stand-in for the Play review library's obfuscated names (no library publishes them); hands on to com.google.android.play:review.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

/**
 * Stands in for the review library's manager factory under its obfuscated name: a = create. With
 * no Play Store here, the review library's own FakeReviewManager plays the store's part.
 */
public class a_2 {
    public static ReviewManager a(Context context) {
        return new FakeReviewManager(context);
    }
}
