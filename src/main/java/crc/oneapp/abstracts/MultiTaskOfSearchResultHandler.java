/*
 * Counts completion reports from tasks that run side by side and calls onAllTasksCompleted once,
 * on the report that brings the count to the total set at construction. Because taskComplete is
 * synchronized, two threads can never both be counted as the last task.
 */
package crc.oneapp.abstracts;

/**
 * Waits for a number of tasks: once each has reported itself complete, onAllTasksCompleted runs.
 */
public abstract class MultiTaskOfSearchResultHandler {

    private final int mTotalTasks;
    private int mCompletedTasks;

    public MultiTaskOfSearchResultHandler(int totalTasks) {
        mTotalTasks = totalTasks;
    }

    protected abstract void onAllTasksCompleted();

    public synchronized void taskComplete() {
        if (++mCompletedTasks == mTotalTasks) {
            onAllTasksCompleted();
        }
    }
}
