/*
 * Delivers one message to a fixed list of listeners by calling messageReceived on each in list
 * order; an exception from one listener stops delivery to the rest.
 */
package com.zenratec.connectplace.bgthread.thread.post;

import androidx.annotation.NonNull;

import java.util.List;

class FireMessageRunnable<M> implements Runnable {

	private final List<BackgroundMessageListener<M>> listeners;
	private final M message;

	FireMessageRunnable(@NonNull List<BackgroundMessageListener<M>> listeners, @NonNull M message) {
		this.listeners = listeners;
		this.message = message;
	}

	@Override
	public void run() {
		for (BackgroundMessageListener<M> listener: listeners) {
			listener.messageReceived(message);
		}
	}

}
