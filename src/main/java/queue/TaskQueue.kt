package queue

import tasks.QueuedTask

/**
 * Tasks that wait, in order, in [pending]; [current] is the task in progress, or null.
 */
class TaskQueue {
    val pending = ArrayList<QueuedTask>()
    var current: QueuedTask? = null
}
