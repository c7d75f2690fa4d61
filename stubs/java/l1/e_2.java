// Stand-in for the Play review library's obfuscated names (no library publishes them); hands on to com.google.android.play:review.
package l1;

import com.google.android.gms.tasks.Task;

/**
 * Stands in for the review library's task under its obfuscated name, handing on to a gms Task:
 * a = addOnCompleteListener, h = isSuccessful, f = getResult, d = addOnSuccessListener.
 */
public class e_2<T> {
    private final Task<T> task;

    public e_2(Task<T> task) {
        this.task = task;
    }

    public e_2<T> a(a_2<T> listener) {
        task.addOnCompleteListener(t -> listener.onComplete(this));
        return this;
    }

    public boolean h() {
        return task.isSuccessful();
    }

    public T f() {
        return task.getResult();
    }

    public e_2<T> d(c_2<T> listener) {
        task.addOnSuccessListener(listener::onSuccess);
        return this;
    }
}
