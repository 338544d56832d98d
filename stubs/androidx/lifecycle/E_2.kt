// Stand-in for the lifecycle library's process lifecycle owner and its registry. The
// registry records the events that it is given.
package androidx.lifecycle

class LifecycleRegistry {
    val events = ArrayList<Lifecycle.Event>()

    fun e(event: Lifecycle.Event) {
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
