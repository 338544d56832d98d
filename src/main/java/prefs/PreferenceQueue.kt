package prefs

import android.content.SharedPreferences
import java.util.ArrayDeque

/**
 * A queue of strings saved to [preferences] under [queueKey], each followed by [separator].
 */
class PreferenceQueue(val preferences: SharedPreferences, val queueKey: String, val separator: String) {
    val queue = ArrayDeque<String>()
}
