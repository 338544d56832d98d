package executors

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Runs the tasks given to it one at a time, in order, on one background thread.
 */
class SerialExecutor : Executor {
    private val thread = Executors.newSingleThreadExecutor()

    override fun execute(task: Runnable) = thread.execute(task)

    fun submit(task: Runnable): Future<*> = thread.submit(task)
}
