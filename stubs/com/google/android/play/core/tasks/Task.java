/*
 * Stand-in for Play Core 1.x's Task: only the members this project calls. The outcome of an
 * asynchronous Play call; listeners hear it on the main thread.
 */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract boolean isSuccessful();

    /** The result of a successful task. */
    public abstract ResultT getResult();

    /** The failure of a task that did not succeed, null otherwise. */
    public abstract Exception getException();
}
