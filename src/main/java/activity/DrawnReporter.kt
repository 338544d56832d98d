/*
 * Runs the listener at most once across threads: report claims the flag under the reporter's
 * monitor, then runs the listener outside it.
 */
package activity

/**
 * Reports the fully drawn state to [listener], once.
 */
class DrawnReporter(private val listener: Runnable) {
    private var reported = false

    companion object {
        @JvmStatic
        fun report(reporter: DrawnReporter) {
            synchronized(reporter) {
                if (reporter.reported) return
                reporter.reported = true
            }
            reporter.listener.run()
        }
    }
}
