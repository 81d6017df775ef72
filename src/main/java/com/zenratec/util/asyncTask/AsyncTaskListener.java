package com.zenratec.util.asyncTask;

/**
 * Callbacks relayed from the task. onPostExecute comes first, then the success or failure calls.
 */
public interface AsyncTaskListener<Progress, Result> {

    /**
     * Invoked on the UI thread before the task is executed. This method is called on the UI thread
     *
     * @see AsyncTask#onPreExecute()
     */
    public void onPreExecute();

    /**
     * Method for a successful. It is always called on the UI thread
     *
     * @param result The result of the connteract
     */
    public void onPostExecuteSucceed(Result result, boolean
            allResultSucceed);

    /**
     * Method called always (onPostExecuteSucceed, onPostExecuteFailed)
     */
    public void onPostExecute();

    /**
     * Method for a failed (at least one fail or success). It is always called on the UI thread
     *
     * @param result The result of the Request
     */
    public void onPostExecuteFailed(Result result, int failureInformationCode);

    /**
     * Indicate the progress of a task. It is called on the UI thread
     *
     * @param progress An array of progress to process
     * @see AsyncTask#onProgressUpdate(Object...)
     */
    public void onProgressUpdate(Progress... progress);

}
