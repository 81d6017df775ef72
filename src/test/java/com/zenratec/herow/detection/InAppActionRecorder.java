/*
 * A test listener that turns each create and remove callback into one line of text, in arrival
 * order, and keeps the last status handle so a test can mark the shown action done.
 */
package com.zenratec.herow.detection;

import com.zenratec.connectplace.actions.inappaction.InAppActionListener;
import com.zenratec.connectplace.actions.inappaction.InAppActionStatusManagerListener;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionRemoveStatus;
import com.zenratec.herow.detection.bridge.HerowPlaceInAppAction;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A host's in-app action listener that shows every action and records what it is told.
 */
class InAppActionRecorder implements InAppActionListener<HerowPlaceInAppAction> {

    /**
     * A copy-on-write list lets callbacks append while a polling test reads it, without locks.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the polling thread sees the handle set by the callback.
     */
    volatile InAppActionStatusManagerListener lastStatus;

    @Override
    public boolean createInAppAction(HerowPlaceInAppAction action, InAppActionStatusManagerListener status) {
        lastStatus = status;
        // add on this list always returns true, so every action is reported as shown.
        return events.add("create " + action.getPlaceId() + " " + action.getTitle());
    }

    @Override
    public boolean removeInAppAction(HerowPlaceInAppAction action, InAppActionRemoveStatus removeStatus) {
        return events.add("remove " + action.getPlaceId() + " " + removeStatus);
    }
}
