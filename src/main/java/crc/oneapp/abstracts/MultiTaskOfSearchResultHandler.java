package crc.oneapp.abstracts;

/**
 * Counts down a number of tasks run together and calls onAllTasksCompleted once the last one is
 * done.
 */
public abstract class MultiTaskOfSearchResultHandler {
    private int m_remainingTasks;

    public MultiTaskOfSearchResultHandler(int totalTasks) {
        m_remainingTasks = totalTasks;
    }

    protected abstract void onAllTasksCompleted();

    public void taskComplete() {
        boolean allCompleted;
        synchronized (this) {
            m_remainingTasks--;
            allCompleted = m_remainingTasks == 0;
        }
        if (allCompleted) {
            onAllTasksCompleted();
        }
    }
}
