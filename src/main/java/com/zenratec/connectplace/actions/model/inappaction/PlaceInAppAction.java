/*
 * Place information extended for in-app actions: the action itself, its proximity, and custom and
 * default condition strings, with a has-check for the custom ones.
 */
package com.zenratec.connectplace.actions.model.inappaction;

import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.common.content.PlaceProximity;

public interface PlaceInAppAction extends PlaceInformation {

    String getCustomConditions();

    String getDefaultConditions();

    String getAction();

    PlaceProximity.PLACE_PROXIMITY getActionProximity();

    boolean hasCustomConditions();
}
