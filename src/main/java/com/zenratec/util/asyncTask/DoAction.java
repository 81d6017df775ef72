package com.zenratec.util.asyncTask;

/**
 * Use this interface for implement doAction in a background thread. Use the background thread from {@link AsyncTask}.
 * <p>
 * Use {@link DoActionProgress#onProgress(Object...)}} to report your progress
 *
 * @param <Params> Object passed during the doInBackground
 * @param <Result> result returned
 */
public interface DoAction<Params, Result> {

    /**
     * An array of params to process in a background thread. A progress can be published with {@link DoActionProgress#onProgress(Object...)}.
     * Create your own {@link AsyncTaskListener}
     *
     * @param params the params as array
     * @return An array of result
     */
    public Result[] doInBackground(Params... params);

}
