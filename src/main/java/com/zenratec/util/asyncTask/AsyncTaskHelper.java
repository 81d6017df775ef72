package com.zenratec.util.asyncTask;

import android.os.AsyncTask;

import com.zenratec.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * This class provides a generic way to use {@link AsyncTaskCancelableWithListeners} async task
 */
public abstract class AsyncTaskHelper<Params, Progress, Result> implements AsyncTaskListener<Progress, Result> {

    public static final String TAG = "AsyncTaskHelper";
    /**
     * Listeners that receive the task's callbacks; all access is guarded by asyncTaskLock.
     */
    private ArrayList<AsyncTaskListener<Progress, Result>> mListeners = new ArrayList<AsyncTaskListener<Progress, Result>>();
    protected AsyncTaskCancelableWithListeners<Params, Progress, Result> mAsyncTask;
    protected Class<?> mAsyncTaskClass;
    protected boolean allResultSucceed;
    /**
     * Results received so far, each marked with whether any listener saw it. Null until setParams
     * is called.
     */
    protected List<ResultDispatch<Result>> mResults;
    private final Object asyncTaskLock = new Object();
    /**
     * Flag stored for callers only; nothing in this class reads it.
     */
    private boolean couldBeRetainedByActivity;
    private Params[] mParams;

    /**
     * Instantiate an async task with the class of {@link AsyncTaskCancelableWithListeners}
     *
     * @param asyncTaskClassType
     */
    public AsyncTaskHelper(Class<?> asyncTaskClassType) {

        this.mAsyncTaskClass = asyncTaskClassType;
    }

    /**
     * Must be called before addListener, addListeners, notifyListenersWithLastResult or any
     * success callback, all of which use mResults. Calling it again discards earlier results.
     */
    public void setParams(Params... params) {
        mParams = params;
        // The params count only sizes the list up front; more results than params can still be
        // added.
        mResults = new ArrayList<ResultDispatch<Result>>(params.length);
    }

    /**
     * Add a new listener to the task, if not succeeded, the Result will be dispatch to the new Listener
     */
    public boolean addListeners(Collection<AsyncTaskListener<Progress, Result>> taskListener, boolean dispatchPrevious) {
        synchronized (asyncTaskLock) {
            // Catch-up replay: with dispatchPrevious, results that no listener saw are sent to the
            // new ones. The flag stays false, so every later listener gets them too.
            for (ResultDispatch<Result> mResult : mResults) {
                Log.d(TAG, "addListenerssss and dispatch ", mResult.resultHasBeenDispatch + "");
                if (dispatchPrevious && !mResult.resultHasBeenDispatch) {
                    for (AsyncTaskListener<Progress, Result> result : taskListener) {
                        Log.d(TAG, "addListenersss and dispatch ", mResult.resultHasBeenDispatch + "");
                        // Replays with the last stored allResultSucceed, not the value that came
                        // with this result.
                        result.onPostExecuteSucceed(mResult.result, allResultSucceed);
                    }
                }
            }
            return mListeners.addAll(taskListener);
        }
    }

    /**
     * Add a new listener to the task, if not succeeded, the Result will be dispatch to the new Listener
     */
    public boolean addListener(AsyncTaskListener<Progress, Result> taskListener, boolean dispatchPrevious) {
        synchronized (asyncTaskLock) {
            for (ResultDispatch<Result> mResult : mResults) {
                Log.d(TAG, "addListener and dispatch ", mResult.resultHasBeenDispatch + "");
                if (dispatchPrevious && !mResult.resultHasBeenDispatch) {
                    Log.d(TAG, "addListener and do dispatch ");
                    taskListener.onPostExecuteSucceed(mResult.result, allResultSucceed);
                }
            }
            return mListeners.add(taskListener);
        }
    }

    public boolean removeListeners(Collection<AsyncTaskListener<Progress, Result>> taskListener) {
        synchronized (asyncTaskLock) {
            return mListeners.removeAll(taskListener);
        }
    }

    public boolean removeListener(AsyncTaskListener<Progress, Result> taskListener) {
        synchronized (asyncTaskLock) {
            return mListeners.remove(taskListener);
        }
    }

    public void removeAllListener() {
        synchronized (asyncTaskLock) {
            mListeners.clear();
        }
    }

    public List<ResultDispatch<Result>> getResult() {
        synchronized (asyncTaskLock) {
            return mResults;
        }
    }

    /**
     * Allow to notify Activity only with the last server response.
     * If this method is used after executeTask even if it is finished, the listener will receive result (if available) if it is attached after
     * result notification
     */
    public void notifyListenersWithLastResult(boolean checkDispatch) {
        synchronized (asyncTaskLock) {
            for (ResultDispatch<Result> mResult : mResults) {
                //if checkDispatch false, every result will be notify. if true, only the results already dispatched
                if (!(checkDispatch && !mResult.resultHasBeenDispatch)) {
                    for (AsyncTaskListener<Progress, Result> listener : mListeners) {
                        listener.onPostExecuteSucceed(mResult.result, true);
                    }
                }
            }
        }
    }

    /**
     * Builds the task by reflection, so the class needs an accessible no-argument constructor; the
     * two-argument WithListeners constructor alone is not enough. Registers this helper as its
     * listener.
     */
    protected AsyncTaskCancelableWithListeners<Params, Progress, Result> createNewTask() throws IllegalAccessException,
            InstantiationException {
        mAsyncTask = (AsyncTaskCancelableWithListeners<Params, Progress, Result>) mAsyncTaskClass.newInstance();
        mAsyncTask.setListener(this);
        return mAsyncTask;
    }

    /**
     * Launch the async task helped by this Object. If a previous task is still running, it will end it.
     *
     * @return Whether the task was launched
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @see {@link AsyncTaskHelper#executeTask(boolean)}
     */
    public boolean executeTask() throws IllegalAccessException, InstantiationException {
        return executeTask(true);
    }

    /**
     * Launch the async task helped by this Object. If a previous task have ended, it will create a new one. If a task exist and is
     * currently running: Will stop the current task and execute a new one, or just don't execute the new one depending
     * on the parameter
     *
     * @param interruptIfRunning True to interrupt if a task is running, else the new task won't be executed
     * @return Whether the task was launched
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public boolean executeTask(boolean interruptIfRunning) throws IllegalAccessException, InstantiationException {
        return executeTask(interruptIfRunning, mParams);
    }

    /**
     * Launch the async task helped by this Object. If a previous task have ended, it will create a new one. If a task exist and is
     * currently running: Will stop the current task and execute a new one, or just don't execute the new one depending
     * on the parameter
     *
     * @param interruptIfRunning True to interrupt if a task is running, else the new task won't be executed
     * @param params             The params to pass to the doAction {@link AsyncTask#doInBackground}
     * @return Whether the task was launched
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public boolean executeTask(boolean interruptIfRunning, Params... params) throws IllegalAccessException,
            InstantiationException {
        // Under the lock, so two callers can't both create and start a task.
        synchronized (asyncTaskLock) {
            // There is no previous task
            if (mAsyncTask == null) {
                createNewTask();
            } else {// Else if there was a task
                if (interruptIfRunning) {// If we could interrupt, delete the task and create a new one
                    // The listener is detached before cancelling, so the old task's late callbacks
                    // don't reach this helper; its action is told to stop too.
                    mAsyncTask.removeListener();
                    mAsyncTask.cancelAll(true);
                    createNewTask();
                } else {// We can't interrupt the task
                    // Re use the task if possible, i.e. if the task have been canceled or have ended or create a new one
                    if (mAsyncTask.isCancelled()) {
                        createNewTask();
                    } else {
                        switch (mAsyncTask.getStatus()) {
                            // The task is currently running or is pending
                            case PENDING:
                            // A task that is already started is left alone and nothing new is
                            // launched.
                            case RUNNING:
                                return false;
                            // We can start a new task
                            case FINISHED:
                                createNewTask();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Runs on AsyncTask's default executor. An AsyncTask can run only once, so every path
            // above leaves a fresh or never-started task here.
            mAsyncTask.execute(params);
        }
        return true;
    }

    /**
     * Cancel task immediately
     */
    public void cancelTaskNow() {
        cancelTask(true);
    }

    public void cancelTask(boolean interruptIfRunning) {
        synchronized (asyncTaskLock) {
            if (mAsyncTask != null) {
                // Detached first, so a cancelled task reports nothing, not even onPostExecute. The
                // action's own flag is set too, so a polling action stops.
                mAsyncTask.removeListener();
                mAsyncTask.cancelAll(interruptIfRunning);
            }
        }
    }

    @Override
    public void onPreExecute() {
        synchronized (asyncTaskLock) {
            for (AsyncTaskListener<Progress, Result> listener : mListeners) {
                listener.onPreExecute();
            }
        }
    }

    @Override
    public void onPostExecuteSucceed(Result result, boolean allResultSucceed) {
        synchronized (asyncTaskLock) {
            this.allResultSucceed = allResultSucceed;
            // Marks the result as dispatched only if some listener is attached now, so a later
            // addListener with dispatchPrevious can replay it.
            ResultDispatch<Result> mResultDispatch = new ResultDispatch<Result>(result, mListeners.size() != 0);
            mResults.add(mResultDispatch);
            for (AsyncTaskListener<Progress, Result> listener : mListeners) {
                listener.onPostExecuteSucceed(result, allResultSucceed);
            }
        }
    }

    @Override
    public void onPostExecute() {
        synchronized (asyncTaskLock) {
            for (AsyncTaskListener<Progress, Result> listener : mListeners) {
                listener.onPostExecute();
            }
        }
    }

    @Override
    public void onPostExecuteFailed(Result result, int failureInformationCode) {
        synchronized (asyncTaskLock) {
            for (AsyncTaskListener<Progress, Result> listener : mListeners) {
                listener.onPostExecuteFailed(result, failureInformationCode);
            }
        }
    }

    @Override
    public void onProgressUpdate(Progress... progress) {
        synchronized (asyncTaskLock) {
            for (AsyncTaskListener<Progress, Result> listener : mListeners) {
                listener.onProgressUpdate(progress);
            }
        }
    }

    /**
     * One stored result plus whether a listener had received it.
     */
    public static class ResultDispatch<Result> {
        public Result result;
        public boolean resultHasBeenDispatch;

        public ResultDispatch(Result result, boolean dispatch) {
            this.result = result;
            this.resultHasBeenDispatch = dispatch;
        }
    }

    public boolean couldBeRetaindByActivity() {
        return couldBeRetainedByActivity;
    }

    public void setCouldBeRetainedByActivity(boolean couldBeRetainedByActivity) {
        this.couldBeRetainedByActivity = couldBeRetainedByActivity;
    }
}
