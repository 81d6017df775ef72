/*
 * Holds the scheduling state of one BackgroundTask and writes its fields to a BinaryArray, reading
 * them back in the same order. This lets a persisted schedule be rebuilt through the no-argument
 * constructor followed by parse. The comparator sorts descriptions by nextTime. repeat advances
 * nextTime for a repeating description, stopRepeat turns one into a one-shot run, and cancel only
 * notifies the task.
 */
package com.zenratec.connectplace.bgthread.thread;

import androidx.annotation.NonNull;

import com.zenratec.connectplace.bgthread.io.Binarizable;
import com.zenratec.connectplace.bgthread.io.BinaryArray;
import com.zenratec.connectplace.bgthread.io.BinaryException;

/**
 * One scheduled run of a BackgroundTask: its id, parameters, absolute next run time (epoch ms),
 * repeat interval (0: runs once), alive flag and group.
 */
public final class BackgroundTaskDescription implements Binarizable {

    private int taskID;
    private BackgroundTask backgroundTask;
    private BinaryArray parameters;
    private long nextTime;
    private long repeatInterval;
    private boolean alive;
    /**
     * Package-visible and set by no constructor; it defaults to OTHERS and is persisted with the
     * other fields.
     */
    GroupId groupId = GroupId.OTHERS;

    /**
     * Used when a persisted description is read back.
     */
    public BackgroundTaskDescription() {
    }

    /**
     * One-shot form: the repeat interval is 0, so repeat returns false.
     */
    BackgroundTaskDescription(int taskID, BackgroundTask backgroundTask, BinaryArray parameters, long nextTime, boolean alive) {
        this(taskID, backgroundTask, parameters, nextTime, 0, alive);
    }

    BackgroundTaskDescription(int taskID, BackgroundTask backgroundTask, BinaryArray parameters, long nextTime, long repeatInterval, boolean alive) {
        this.taskID = taskID;
        this.backgroundTask = backgroundTask;
        this.parameters = parameters;
        this.nextTime = nextTime;
        this.repeatInterval = repeatInterval;
        this.alive = alive;
    }

    int taskID() {
        return taskID;
    }

    BackgroundTask backgroundTask() {
        return backgroundTask;
    }

    BinaryArray parameters() {
        return parameters;
    }

    long nextTime() {
        return nextTime;
    }

    boolean alive() {
        return alive;
    }

    /**
     * For a repeating task, moves the next run one interval on (from now, if that is still past)
     * and returns true.
     */
    boolean repeat() {
        if (repeatInterval <= 0) {
            return false;
        }
        // Adding the interval keeps a fixed cadence. If the run was late enough that the new time
        // is already past, the max moves it to one millisecond after now. For example, nextTime
        // 1000, interval 500 and now 3000 give 3001 instead of 1500.
        nextTime = Math.max(nextTime + repeatInterval, System.currentTimeMillis() + 1);
        return true;
    }

    /**
     * @return true only if the task was repeating
     */
    boolean stopRepeat() {
        boolean wasRepeating = repeatInterval > 0;
        // Afterwards repeat returns false, so the current run becomes the last one.
        repeatInterval = 0;
        return wasRepeating;
    }

    void cancel() {
        // Only the task is told; this description's fields, alive included, are unchanged.
        backgroundTask.canceled();
    }

    @Override
    public void parse(@NonNull BinaryArray binaryArray) throws BinaryException {
        taskID = binaryArray.readInt();
        // The task comes back through readBinarizable, which relies on the task's public
        // no-argument constructor.
        backgroundTask = binaryArray.readBinarizable();
        parameters = binaryArray.readBinaryArray();
        nextTime = binaryArray.readLong();
        repeatInterval = binaryArray.readLong();
        alive = binaryArray.readBoolean();
        groupId = binaryArray.readEnum();
    }

    @Override
    public void serialize(@NonNull BinaryArray binaryArray) throws BinaryException {
        binaryArray.writeInt(taskID);
        binaryArray.writeBinarizable(backgroundTask);
        binaryArray.writeBinaryArray(parameters);
        binaryArray.writeLong(nextTime);
        binaryArray.writeLong(repeatInterval);
        binaryArray.writeBoolean(alive);
        binaryArray.writeEnum(groupId);
    }

    @Override
    public String toString() {
        return "BackgroundTaskDescription{taskID=" + taskID + ", task=" + backgroundTask + ", nextTime=" + nextTime
                + ", repeatInterval=" + repeatInterval + ", alive=" + alive + ", groupId=" + groupId + '}';
    }
}
