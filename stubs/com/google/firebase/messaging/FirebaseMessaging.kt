// Stand-in for the push messaging client: k() starts its token sync, which is counted here.
package com.google.firebase.messaging

class FirebaseMessaging {
    var syncs = 0

    fun k() {
        syncs++
    }

    companion object {
        // The client's shared lock
        @JvmField
        val l = Any()
    }
}
