/*
 * Defines one pipeline step that transforms a payload and receives a Kotlin coroutine Continuation
 * alongside it.
 */
package app.pipeline;

import kotlin.coroutines.Continuation;

public interface Processor {
    Object transform(Payload payload, Continuation continuation);
}
