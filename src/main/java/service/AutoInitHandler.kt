package service

/**
 * Whether the messaging client [owner] may start by itself.
 */
class AutoInitSettings(val owner: Any, private val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled
}

/**
 * Starts the messaging client's sync when its [settings] allow it.
 */
class AutoInitHandler(val settings: AutoInitSettings)
