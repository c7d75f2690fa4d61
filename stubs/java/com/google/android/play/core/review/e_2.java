// Stand-in for the Play review library's obfuscated names (no library publishes them); hands on to com.google.android.play:review.
package com.google.android.play.core.review;

import android.app.Activity;

/**
 * Stands in for the review manager under its obfuscated name, handing on to a ReviewManager of the
 * review library: b = requestReviewFlow, a = launchReviewFlow.
 */
public class e_2 implements i1.b_2 {
    private final ReviewManager manager;

    e_2(ReviewManager manager) {
        this.manager = manager;
    }

    public l1.e_2<ReviewInfo> b() {
        return new l1.e_2<>(manager.requestReviewFlow());
    }

    public l1.e_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
        return new l1.e_2<>(manager.launchReviewFlow(activity, reviewInfo));
    }
}
