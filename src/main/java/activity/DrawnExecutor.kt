package activity

/**
 * Holds the runnable to run once the activity is drawn.
 */
class DrawnExecutor {
    var currentRunnable: Runnable? = null
}
