/*
 * Receives the outcome of a request, either as a failure or as a typed success value.
 */
package app.coppa.api;

public interface Callback<T> {

    void onFailure(Exception exception);

    void onSuccess(T response);
}
