package scheduling

/**
 * What a scheduled update refreshes: [update] runs [refresh].
 */
class UpdateTarget(private val refresh: Runnable) {
    fun update() = refresh.run()
}

/**
 * An update of [target] that runs later.
 */
class ScheduledUpdate(val target: UpdateTarget)
