/*
 * Holds background task descriptions in a list kept sorted by the shared description comparator,
 * and converts that list to and from a BinaryArray. BackgroundTaskQueue reads and edits the list
 * directly under its own lock and calls sort after each change.
 */
package com.zenratec.connectplace.bgthread.thread;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BackgroundTaskDescriptionList implements Binarizable {

    final List<BackgroundTaskDescription> taskQueue = new ArrayList<>();

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        // Clearing first makes parse replace the contents rather than append to them.
        taskQueue.clear();

        BackgroundTaskDescription taskDescriptions[] = (BackgroundTaskDescription[]) binaryArray.readBinarizableArray();
        for (BackgroundTaskDescription taskDescription : taskDescriptions) {
            taskQueue.add(taskDescription);
        }
        sort();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeBinarizableArray(taskQueue.toArray(new BackgroundTaskDescription[taskQueue.size()]));
    }

    public void sort() {
        Collections.sort(taskQueue, BackgroundTaskDescriptionComparator.BACKGROUND_TASK_DESCRIPTION_COMPARATOR);
    }
}
