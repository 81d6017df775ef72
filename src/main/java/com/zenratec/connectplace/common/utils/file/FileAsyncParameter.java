/*
 * Carries one background file operation's inputs and outputs between the caller and the loader or
 * saver task. The caller supplies a context, a file name and a reading handler, a writing handler
 * or both; the chosen constructor decides which handler stays null. The task fills in the result
 * or the exception and returns this same object, so the caller checks getException() before
 * trusting getResult().
 */
package com.zenratec.connectplace.common.utils.file;

import android.content.Context;

import com.zenratec.connectplace.common.utils.async.AsyncInputHandler;
import com.zenratec.connectplace.common.utils.async.AsyncOutputHandler;

public class FileAsyncParameter<Result> {

    private Context context;
    private String fileName;
    private AsyncInputHandler<Result> inputHandler;
    private AsyncOutputHandler<Result> outputHandler;
    /**
     * Set by the loader task from the input handler's return value. It stays null if loading
     * failed.
     */
    private Result result;
    /**
     * Non-null only when the task caught an exception during the operation.
     */
    private Exception exception;

    public FileAsyncParameter(Context context, String fileName, AsyncInputHandler<Result> inputHandler) {
        // Only the application context is kept, so a parameter held by a running task does not
        // keep a shorter-lived context alive.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.inputHandler = inputHandler;
    }

    public FileAsyncParameter(Context context, String fileName, AsyncInputHandler<Result> inputHandler, AsyncOutputHandler<Result> outputHandler) {
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.inputHandler = inputHandler;
        this.outputHandler = outputHandler;
    }

    public FileAsyncParameter(Context context, String fileName, AsyncOutputHandler<Result> outputHandler) {
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.outputHandler = outputHandler;
    }

    public String getFileName() {
        return fileName;
    }

    public AsyncInputHandler<Result> getInputHandler() {
        return inputHandler;
    }

    public AsyncOutputHandler<Result> getOutputHandler() {
        return outputHandler;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Context getContext() {
        return context;
    }


}
