// Stand-in for Play Core's tasks.Task (not served by any reachable registry): a task that has
// already succeeded, so a success listener gets its result at once.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
