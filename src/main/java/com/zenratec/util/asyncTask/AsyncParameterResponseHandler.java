package com.zenratec.util.asyncTask;

import com.zenratec.util.handler.ResponseHandler;

/**
 * Parameter that wraps a ResponseHandler and reads its result from it.
 */
public abstract class AsyncParameterResponseHandler<Result> extends AsyncParameter {

    private final ResponseHandler<Result> mHandler;

    public AsyncParameterResponseHandler(int taskId, int paramId, ResponseHandler<Result> handler) {
        super(taskId, paramId);
        mHandler = handler;
    }

    /**
     * This constructor leaves both ids at 0.
     */
    public AsyncParameterResponseHandler(ResponseHandler<Result> handler) {
        mHandler = handler;
    }

    public ResponseHandler<Result> getReponseHandler() {
        return mHandler;
    }

    /**
     * Return the result of the handler
     *
     * @return the result
     */
    public Result getResult() {
        return mHandler.getResult();
    }

    /**
     * Check if this Handler object contains result from the request.
     *
     * @return True if corresponding result has been set to the handler
     */
    public boolean hasResult() {
        // A null result counts as no result, so a handler that legitimately yields null reads as
        // empty.
        return mHandler.getResult() != null;
    }
}
