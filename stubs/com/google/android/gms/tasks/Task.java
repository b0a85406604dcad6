// Stand-in for Google Sign-In (a sign-in service, not served here): only what NetronAuthBridge calls.
package com.google.android.gms.tasks;

/** A task that has already ended, with its result or its error. */
public class Task<T> {
  private final T result;
  private final Exception error;

  public Task(T result, Exception error) {
    this.result = result;
    this.error = error;
  }

  public <X extends Throwable> T getResult(Class<X> type) throws X {
    if (type.isInstance(error)) throw type.cast(error);
    if (error != null) throw new IllegalStateException(error);
    return result;
  }

  public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
    if (error == null) listener.onSuccess(result);
    return this;
  }

  public Task<T> addOnFailureListener(OnFailureListener listener) {
    if (error != null) listener.onFailure(error);
    return this;
  }
}
