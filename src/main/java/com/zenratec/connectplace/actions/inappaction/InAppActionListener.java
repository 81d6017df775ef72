package com.zenratec.connectplace.actions.inappaction;

import com.zenratec.connectplace.actions.inappaction.enums.InAppActionRemoveStatus;
import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;

/**
 * This interface allows to create or remove an inappaction content and must be implemented in the client app.
 */
public interface InAppActionListener<MyPlaceInAppAction extends PlaceInAppAction> {

	/**
	 * Called when InApp message is allowed to be displayed
	 * 
	 * @param inAppAction
	 *            The placeinapaction
	 * @param inAppActionStatusManagerListener
	 *            Used to report that the action of the in app action is done
	 * @return True : InApp message is displayed successfully; False : InApp message is not displayed
	 */
	boolean createInAppAction(MyPlaceInAppAction inAppAction, InAppActionStatusManagerListener inAppActionStatusManagerListener);

	/**
	 * Called when InApp message is allowed to be removed
	 * 
	 * @param inAppAction
	 *            The placeinapaction
	 * @param status
	 *            The status of the remove
	 * @return True : InApp message is removed successfully; False : InApp message is not removed
	 */
	boolean removeInAppAction(MyPlaceInAppAction inAppAction, InAppActionRemoveStatus status);

}
