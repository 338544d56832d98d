// Stand-in for the lifecycle library's obfuscated process lifecycle owner, its registry and its
// events. The registry records the events that it is given.
package androidx.lifecycle

enum class m_2 { ON_PAUSE, ON_STOP }

class LifecycleRegistry {
    val events = ArrayList<m_2>()

    fun e(event: m_2) {
        events.add(event)
    }
}

// c: started count, e: resumed count, f: pause sent, g: stop sent, i: its registry
class E_2 {
    var c = 0
    var e = 0
    var f = false
    var g = false
    val i = LifecycleRegistry()
}
