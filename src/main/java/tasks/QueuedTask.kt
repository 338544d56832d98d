package tasks

/**
 * A task waiting in a queue; [runnable] is its work.
 */
class QueuedTask(val runnable: Runnable)
