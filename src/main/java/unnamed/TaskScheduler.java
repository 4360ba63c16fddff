package unnamed;

/**
 * Every operation addresses its queue by an integer id.
 */
public interface TaskScheduler {
    void postDelayed(int queueId, Runnable r, long delay);

    TaskQueue getQueue(int queueId);

    boolean isRunning(int queueId);

    TaskState getState(int queueId);
}
