package deferred

/**
 * Work put off until [perform] is called.
 */
class DeferredWork(private val work: Runnable) {
    fun perform() = work.run()
}
