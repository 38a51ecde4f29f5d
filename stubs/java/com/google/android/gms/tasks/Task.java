// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks, not on Maven
// Central), only what the Play Games stand-in answers with: a task that is already complete.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Runs the listener at once on the calling thread, while the real Task posts it to the
        // main thread.
        listener.onComplete(this);
        return this;
    }
}
