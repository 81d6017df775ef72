package com.zenratec.util.handler;

import com.zenratec.util.Cancelable;

import java.io.InputStream;

/**
 * Manage the response received after a http request oe jms request.
 * <p/>
 * An instance of a subclass is set for every Request represented by a Cancelable. In order to save the code of the
 * answer, let the stream available to a timer that can cancel the Cancelable and close the stream if this one takes
 * too long to write the answer.
 *
 * <pre>
 * private void copyStream(InputStream inputStream) {
 *      try {
 *          FileOutputStream outputStream = new FileOutputStream(new File(
 *                  this.getCacheDir(), &quot;temp.jpg&quot;));
 *          IOUtils.copy(inputStream, outputStream);
 *      } catch (IOException e) {
 *          e.printStackTrace();
 *      }
 * }
 * </pre>
 *
 */
public abstract class ResponseHandler<Result> {

	/**
	 * Result of the http call.
	 */
	private Result mResult;

    /**
     * Null until a subclass's handle call sets it, and null again after a failed parse. Only
     * subclasses can write it, since setResult is protected.
     */
    public Result getResult() {
        return mResult;
    }

    protected void setResult(Result result) {
        mResult = result;
    }

    /**
	 * Handle answer stream when it is available
	 * 
	 * @param stream The stream that contains the answer.
	 * @param cancelable the managed cancelable (for stopping the download if needed)
     */
	public abstract void handle(InputStream stream, Cancelable cancelable);
}
