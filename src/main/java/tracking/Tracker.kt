package tracking

import service.AutoInitHandler
import java.util.AbstractMap
import java.util.concurrent.Executor

/**
 * Pairs a handler with the [executor] that runs its work.
 */
class Tracker(handler: AutoInitHandler, val executor: Executor) :
    AbstractMap.SimpleImmutableEntry<AutoInitHandler, Executor>(handler, executor)
