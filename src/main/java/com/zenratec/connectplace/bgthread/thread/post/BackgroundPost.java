package com.zenratec.connectplace.bgthread.thread.post;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.thread.BackgroundTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide message bus keyed by a type string; the only instance is POST.
 */
public class BackgroundPost {

	public final static BackgroundPost POST = new BackgroundPost();

	/**
	 * Maps each type to its listeners; every access holds the lock on this map.
	 */
	private final Map<String, List<BackgroundMessageListener<?>>> listeners;

	private BackgroundPost() {
		listeners = new HashMap<>();
	}

	/**
	 * Register an object to listen to background messages.
	 *
	 * @param type	  the type
	 * @param listener the listener for the type
	 */
	@SuppressWarnings("unchecked")
	public <M> void register(@NonNull String type, @NonNull BackgroundMessageListener<M> listener) {
		synchronized (listeners) {
			// The raw cast is needed because listeners of any message type share one map; the
			// caller must use one M per type.
			List<BackgroundMessageListener<M>> currentListeners = (List) listeners.get(type);
			if (currentListeners == null) {
				currentListeners = new ArrayList<>();
				listeners.put(type, (List) currentListeners);
			}
			// A listener registered twice under the same type is still called only once per
			// message.
			if (!currentListeners.contains(listener)) {
				currentListeners.add(listener);
			}
		}
	}

	/**
	 * Unregister a previously registered listener.
	 *
	 * @param type	  the registered type
	 * @param listener the registered listener
	 */
	@SuppressWarnings("unchecked")
	public <M> void unregister(@NonNull String type, @NonNull BackgroundMessageListener<M> listener) {
		synchronized (listeners) {
			List<BackgroundMessageListener<M>> currentListeners = (List) listeners.get(type);
			if (currentListeners != null) {
				currentListeners.remove(listener);
				// Empty lists are dropped so the map never holds types that have no listener.
				if (currentListeners.isEmpty()) {
					listeners.remove(type);
				}
			}
		}
	}

	/**
	 * Post a message of a given type to its listeners if any.
	 *
	 * @param type the type of the posted message
	 * @param message the posted message
	 */
	public <M> void postMessage(@NonNull String type, @NonNull M message) {
		synchronized (listeners) {
			// With no listener for the type the message is dropped and nothing is scheduled.
			@SuppressWarnings("unchecked") List<BackgroundMessageListener<M>> currentListeners = (List) listeners.get(type);
			if (currentListeners != null) {
				// Copying the listeners lets later register or unregister calls leave this
				// delivery unchanged.
				List<BackgroundMessageListener<M>> listeners = new ArrayList<>();
				for(BackgroundMessageListener<M> listener: currentListeners) {
					listeners.add(listener);
				}
				FireMessageRunnable<M> message_runnable = new FireMessageRunnable<>(listeners, message);
				// Delivery is asynchronous: postMessage returns before any listener runs.
				BackgroundTaskExecutor.BACKGROUND_TASK_EXECUTOR.execute(message_runnable);
			}
		}
	}

}
