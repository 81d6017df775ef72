package com.zenratec.connectplace.actions;

/**
 * This class defines some intent Strings.
 */
public class ActionIntent {

	/**
	 * Key of the Notification placeInfo data
	 */
	public static final String NOTIFICATION_CONTENT = "com.zenratec.connectplace.actions.notification.notification";

	/**
	 * Key of the InApp action placeInfo data
	 */
	public static final String IN_APPACTION_CONTENT = "com.zenratec.connectplace.actions.inappaction";
	/**
	 * Key of the Welcome Notification placeInfo Data
	 */
	public static final String WELCOME_NOTIFICATION_CONTENT = "com.zenratec.connectplace.actions.notification.welcomeNotification";
	/**
	 * Intent action that will be called when placeInfo is used
	 */
	public static final String CONTENT_USED = "com.zenratec.connectplace.actions.contentUsed";

	/**
	 * Key of the intent choosed by the user
	 */
	public static final String INTENT_TO_USE = "com.zenratec.connectplace.actions.intentToUse";
}
