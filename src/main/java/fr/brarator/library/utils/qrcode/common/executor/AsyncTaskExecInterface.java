package fr.brarator.library.utils.qrcode.common.executor;

import android.os.AsyncTask;

/**
 * Interface encapsulating an operation that executes an {@link AsyncTask<Params,Progress,Result>}.
 * Param-types must match those of {@link AsyncTask<Params,Progress,Result>}; this is safe.
 * 
 */
public interface AsyncTaskExecInterface {
  /**
   * Varargs of a generic type trigger an unchecked warning at the declaration; the type parameter
   * T ties the args to the task's Params type.
   */
  @SuppressWarnings("unchecked")
  <T> void execute(AsyncTask<T,?,?> task, T... args);
}
