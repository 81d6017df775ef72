/*
 * Because the constructor is private, the static field holds the only instance. It compares
 * nextTime with Long.compare, which avoids the overflow that subtracting two longs could cause.
 * Equal times return 0.
 */
package com.zenratec.connectplace.bgthread.thread;

import java.util.Comparator;

/**
 * Orders descriptions by next run time, earliest first.
 */
final class BackgroundTaskDescriptionComparator implements Comparator<BackgroundTaskDescription> {

    static final BackgroundTaskDescriptionComparator BACKGROUND_TASK_DESCRIPTION_COMPARATOR = new BackgroundTaskDescriptionComparator();

    private BackgroundTaskDescriptionComparator() {
    }

    @Override
    public int compare(BackgroundTaskDescription first, BackgroundTaskDescription second) {
        return Long.compare(first.nextTime(), second.nextTime());
    }
}
