package com.zenratec.util.handler;

import com.zenratec.util.Cancelable;

import java.io.OutputStream;

/**
 * Manage the upload with an http request.
 * <p/>
 * An implementation of this interface is passed to a HttpUpload request and represented by a Cancelable. In order to
 * upload the code, let the stream available to a timer that can cancel the Cancelable and close the stream
 * if this takes too long to write the answer.
 * 
 * 
 */
public interface UploadHandler {

	/**
	 * Handle answer stream when it is available
	 * 
	 * @param stream The stream that contains the answer.
     * @param cancelable the managed cancelable (for stopping the download if needed)
	 * @return false if the upload can't be performed, true otherwise
     */
	boolean handle(final OutputStream stream, Cancelable cancelable);

    /**
     * Feed the system about the progress of the upload. Has to be call by implementations of UploadHandler.
     *
     * @param readSize the data of the stream already written
     */
    void doOnAnswerFeed(int readSize);

}
