package com.zenratec.connectplace.actions.inappaction;

import android.content.Context;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditions;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditionsBasic;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditionsDefault;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditionsEqual;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditionsInferior;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditionsSuperior;
import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionRemoveStatus;
import com.zenratec.connectplace.actions.inappaction.updater.InAppActionManagerUpdater;
import com.zenratec.connectplace.actions.media.ContentReader;
import com.zenratec.connectplace.actions.model.inappaction.PlaceInAppAction;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The {@link InAppActionManager} responds to the detection of new in-app action to execute.
 * Events are sent through {@link #proximityContentsInForeground(List)}.
 * It determines if the conditions to display in-app actions are valid or not and informs the user through a callback with {@link InAppActionListener}.
 */
public class InAppActionManager<MyPlaceInAppAction extends PlaceInAppAction> implements ParameterUpdater<InAppActionManagerUpdater>, InProximityInForeground<MyPlaceInAppAction> {

    //region DEBUG
    private static final String TAG = "InAppActionManager";
    //endregion

    //region Variables

    private InAppActionConditionsCache inAppActionConditionsCache = new InAppActionConditionsCache();

    /**
     * The current in app action
     */
    private PlaceInAppAction currentPlaceInAppAction;

    /**
     * The conditions dictionary
     */
    private Hashtable<String, InAppActionConditions> conditionsDictionary;

    /**
     * The listener of the in app action
     */
    private InAppActionListener inAppActionListener;

    /**
     * Registered as the first PlaceResult in the constructor, so it is notified of every displayed
     * action.
     */
    private ContentReader contentReader;
    private List<PlaceResult> placeResults;
    //endregion

    /***
     * Constructor
     * @param context The context
     */
    public InAppActionManager(Context context) {
        contentReader = new ContentReader(context);
        placeResults = new ArrayList<>();
        registerPlaceResult(contentReader);
        // Runs after placeResults is created; the built-in conditions are registered under their
        // own keys.
        initializeStrategies();
    }

    //region Initialisation

    /**
     * Initilize the conditions dictionary.
     * Add the existing condition.
     */
    private void initializeStrategies() {
        if (conditionsDictionary == null)
            conditionsDictionary = new Hashtable<>();

        addInAppActionConditions(new InAppActionConditionsEqual());
        addInAppActionConditions(new InAppActionConditionsSuperior());
        addInAppActionConditions(new InAppActionConditionsInferior());
        addInAppActionConditions(new InAppActionConditionsBasic());
    }
    //endregion

    //region Conditions methods

    /**
     * Adds a new condition to the conditions dictionary
     * @param newInAppActionConditions The new condition
     */
    public void addInAppActionConditions(InAppActionConditions newInAppActionConditions) {
        // Same key replaces an existing condition, so clients can override the built-ins. Null is
        // ignored.
        if (newInAppActionConditions != null) {
            this.conditionsDictionary.put(newInAppActionConditions.getConditionsKey(), newInAppActionConditions);
        }
    }

    @Override
    public void updateParameters(@NonNull InAppActionManagerUpdater builder) {
        // Only conditions extending InAppActionConditionsDefault receive the new parameters;
        // others are left unchanged.
        for (Map.Entry<String, InAppActionConditions> conditionsEntry : conditionsDictionary.entrySet()) {
            InAppActionConditions inAppActionConditions = conditionsEntry.getValue();
            if (inAppActionConditions instanceof InAppActionConditionsDefault) {
                InAppActionConditionsDefault conditionsDefault = (InAppActionConditionsDefault) inAppActionConditions;
                conditionsDefault.updateParameters(builder.getInAppActionConditionsDefaultUpdater());
            }
        }
    }
    //endregion

    //region Proximity manager listener

    /**
     * Called when a new list of in app action is detected. Updates the current in app action, or tries to display a new one when there is none.
     * @param newPlaceList The list of in app action.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void proximityContentsInForeground(@NonNull List<MyPlaceInAppAction> newPlaceList) {
        Logger.d(TAG, "proximityContentsInForeground, " + newPlaceList.size() + " PlaceInAppAction detected");
        // The cache is refreshed even without a listener so condition state keeps evolving in the
        // background.
        inAppActionConditionsCache.updatePlacesInAppActionConditionsIfNeeded(newPlaceList, conditionsDictionary);
        if (inAppActionListener == null)
            return;
        // Order matters: the update may clear the current action, and the next check then lets a
        // new one be shown in the same pass.
        if (currentPlaceInAppAction != null)
            updateCurrentPlaceInAppAction(newPlaceList);
        if (currentPlaceInAppAction == null)
            createPlaceInAppAction(newPlaceList);
    }

    /**
     * Checks wether the current in app action is always detected or not.
     * If yes, checks if the condition is valid or not. If no, removes the in app action with the {@link InAppActionRemoveStatus#PLACE_EXIT} status.
     * @param newPlaceList The new list detected.
     */
    @SuppressWarnings("unchecked")
    void updateCurrentPlaceInAppAction(List<MyPlaceInAppAction> newPlaceList) {
        // Relies on equals of the action. An action no longer detected is removed with PLACE_EXIT.
        if (newPlaceList.contains(currentPlaceInAppAction)) {
            InAppActionConditionsParameter actionStrategyParameter = inAppActionConditionsCache.get(currentPlaceInAppAction);
            if (actionStrategyParameter != null) {
                // When the action is no longer in progress, for example after the client called
                // actionIsDone, the slot is released without a remove callback.
                if (actionStrategyParameter.getActionStatus() != InAppActionActionStatus.ACTION_IN_PROGRESS)
                    currentPlaceInAppAction = null;
                else if (!actionStrategyParameter.isConditionValid())
                    removePlaceInAppAction(currentPlaceInAppAction, InAppActionRemoveStatus.CONDITION_INVALID);
            } else
                Logger.e(TAG, "The current: " + currentPlaceInAppAction + " place is not in the cache, his status can't be updated...");
        } else
            removePlaceInAppAction(currentPlaceInAppAction, InAppActionRemoveStatus.PLACE_EXIT);
    }

    /**
     * Removes an in app action by informing the client (via {@link InAppActionListener#removeInAppAction}) and marks the action of the in app action as done.
     * @param place The in app action to remove.
     * @param status The removal status.
     */
    @SuppressWarnings("unchecked")
    void removePlaceInAppAction(PlaceInAppAction place, InAppActionRemoveStatus status) {
        if (inAppActionListener.removeInAppAction(currentPlaceInAppAction, status)) {
            Logger.d(TAG, "removed inAppAction: " + currentPlaceInAppAction + ", with status: " + status);
            InAppActionConditionsParameter actionStrategyParameter = inAppActionConditionsCache.get(place);
            if (actionStrategyParameter != null) {
                actionStrategyParameter.actionIsDone();
                inAppActionConditionsCache.put(place, actionStrategyParameter);
            } else
                Logger.e(TAG, "The current: " + currentPlaceInAppAction + " place is not in the cache, his status can't be removed...");
            currentPlaceInAppAction = null;
        }
    }

    /**
     * Creates a new in app action by informing the client (via {@link PlaceResult#onPlaceContentDisplayed})
     * @param newPlaceList The new list detected.
     */
    @SuppressWarnings("unchecked")
    void createPlaceInAppAction(List<MyPlaceInAppAction> newPlaceList) {
        for (int i = 0; i < newPlaceList.size(); i++) {
            PlaceInAppAction place = newPlaceList.get(i);
            InAppActionConditionsParameter actionStrategyParameter = inAppActionConditionsCache.get(place);
            if (actionStrategyParameter != null && actionStrategyParameter.isReadyForAction() &&
                    inAppActionListener.createInAppAction(place, new InAppActionStatusManager(inAppActionConditionsCache, place))) {
                Logger.d(TAG, "displayed inAppAction: " + place);
                currentPlaceInAppAction = place;
                actionStrategyParameter.actionIsInProgress();
                for (PlaceResult placeResult : placeResults) {
                    placeResult.onPlaceContentDisplayed(currentPlaceInAppAction);
                }
                return;
            } else if (actionStrategyParameter != null)
                inAppActionConditionsCache.put(place, actionStrategyParameter);
        }
    }
    //endregion

    //region Public Methods

    /**
     * Set the in app action listener.
     * @param inAppActionListener New listener.
     */
    public void setInAppActionListener(InAppActionListener inAppActionListener) {
        this.inAppActionListener = inAppActionListener;
    }

    /**
     * Removes the in app action listener.
     */
    public void removeInAppActionListener() {
        this.inAppActionListener = null;
    }
    //endregion

    //region Testing

    /**
     * Returns the conditions dictionnary.
     *
     * @return the conditions dictionnary
     */
    @VisibleForTesting
    Hashtable<String, InAppActionConditions> getConditionsDictionary() {
        return conditionsDictionary;
    }

    /**
     * Return the current in app action.
     * @return The current in app action.
     */
    @VisibleForTesting
    PlaceInAppAction getCurrentPlaceInAppAction() {
        return currentPlaceInAppAction;
    }

    /**
     * Sets the current in app action.
     * @param currentPlaceInAppAction The current in app action.
     */
    @VisibleForTesting
    void setCurrentPlaceInAppAction(PlaceInAppAction currentPlaceInAppAction) {
        this.currentPlaceInAppAction = currentPlaceInAppAction;
    }

    /**
     * Returns the in app action conditions cache.
     * @return The in app action conditions cache.
     */
    @VisibleForTesting
    InAppActionConditionsCache getInAppActionConditionsCache() {
        return inAppActionConditionsCache;
    }

    /**
     * Return the LRU Cache containing the parameter for each place in app action
     * @return The LRU Cache
     */
    @VisibleForTesting
    LruCache<PlaceInAppAction, InAppActionConditionsParameter> getPlacesInAppActionConditionsParameterCache() {
        return inAppActionConditionsCache.getInAppActionConditionsParameterCache();
    }
    //endregion

    public void registerPlaceResult(PlaceResult callback) {
        placeResults.add(callback);
    }

    public void enableDemoAccessibility() {
        contentReader.enableReader();
    }

    public void disableDemoAccessibility() {
        contentReader.disableReader();
    }
}
