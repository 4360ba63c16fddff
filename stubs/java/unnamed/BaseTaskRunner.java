// Stand-in for Chromium's org.chromium.base.task.SequencedTaskRunner (engine Java API, not served
// by a registry), under the name the code writes: a TaskScheduler2 (TaskRunner) that runs its
// tasks in order.
package unnamed;

public interface BaseTaskRunner extends TaskScheduler2 {
}
