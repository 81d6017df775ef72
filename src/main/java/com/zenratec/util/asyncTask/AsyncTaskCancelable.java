/*
 * Abstract AsyncTask that yields an array of results and can be cancelled.
 */
package com.zenratec.util.asyncTask;

import android.os.AsyncTask;

import com.zenratec.util.Cancelable;

public abstract class AsyncTaskCancelable<Params, Progress, Result> extends AsyncTask<Params, Progress, Result[]>
        implements Cancelable {

}
