package com.zenratec.util.asyncTask;

/**
 * Use this interface to publish a progress during the {@link DoAction#doInBackground(Object...)} implementation
 *
 * @param <Progress>
 */
public interface DoActionProgress<Progress> {

    /**
     * A simple progress publishing method which can be called during {@link DoAction#doInBackground(Object...)}
     *
     * @param value You can pass your progress here
     */
    public void onProgress(Progress... value);
}
