package com.zenratec.connectplace.bgthread.thread.post;

import androidx.annotation.NonNull;

/**
 * Callback for messages posted through BackgroundPost; it runs on the background executor, never
 * on the posting thread.
 */
public interface BackgroundMessageListener<M> {

    /**
     * Receive a message posted on background post.
     *
     * @param message the posted message.
     */
    void messageReceived(@NonNull M message);

}
