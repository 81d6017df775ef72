package com.zenratec.connectplace.actions.inappaction;

/**
 * Callback given to the client with each displayed in-app action.
 */
public interface InAppActionStatusManagerListener {

	/**
	 * Invoke this method in your app when an action of an in app action is completed,
	 * <br>Thus the in app action won't be displayed again.
	 */
	void actionIsDone();
}
