/*
 * Posts delayed work to task queues chosen by an integer ID, and reports on those queues.
 */
package unnamed;

public interface TaskScheduler {
    void postDelayed(int queueId, Runnable r, long delay);

    BaseTaskRunner getQueue(int queueId);

    boolean isRunning(int queueId);

    TaskScheduler2 getState(int queueId);
}
