package service

import android.content.Intent
import java.util.concurrent.CompletableFuture

/**
 * An [intent] given to a service; [completion] releases whoever waits for it to be processed.
 */
class IntentRequest(val intent: Intent) {
    val completion = CompletableFuture<Void>()
}
