/*
 * Holds one shared store object whose runtime type is fixed by the constructor used: an e0
 * operation, a HashMap or a ReentrantReadWriteLock chosen by version, a Class, or nothing at all.
 * Each open method casts store to the one type it needs, so it can be called only on an instance
 * built by the matching constructor. Subclasses supply the abstract key-handling methods.
 */
package app.cluster

import android.view.View
import androidx.fragment.app.e0
import androidx.fragment.app.g0_2
import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import lookup.EntryNotFoundException
import service.Target
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Base holding one shared [store] object whose type depends on the constructor used.
 */
abstract class StoreBase {

    var store: Any? = null

    constructor(op: e0) {
        store = op
    }

    /**
     * Only version 4 yields the HashMap that require reads; every other value, such as the 0 that
     * ClusterCache passes, yields the lock that unlockWrite releases.
     */
    constructor(version: Int) {
        store = when (version) {
            4 -> HashMap<Any, Any>()
            else -> ReentrantReadWriteLock()
        }
    }

    constructor() {

    }

    constructor(c: Class<*>) {
        store = c
    }

    open fun require(k: String): Any {
        val m = store as HashMap<*, *>
        // A key that is present but mapped to null still reaches the non-null assertion and throws
        // NullPointerException, not EntryNotFoundException.
        if (m.containsKey(k)) return m[k]!!
        else throw EntryNotFoundException(k)
    }

    // True when the view's current state already matches the operation's final state,
    // or when neither of them is visible
    open fun isVisible(): Boolean {
        var o = store as e0
        var d: g0_2? = null
        // When the operation has no view, d stays null, so the result is true only if o.a is not
        // VISIBLE.
        if (o.c.I != null) {
            var view = o.c.I!!
            // A visible view with zero alpha counts as INVISIBLE, so this test has to run before
            // the plain VISIBLE test.
            if (view.alpha == 0.0f && view.visibility == View.VISIBLE) {
                d = g0_2.INVISIBLE
            } else if (view.visibility == View.VISIBLE) {
                d = g0_2.VISIBLE
            } else if (view.visibility == View.INVISIBLE) {
                d = g0_2.INVISIBLE
            } else if (view.visibility == View.GONE) {
                d = g0_2.GONE
            } else {
                throw java.lang.IllegalArgumentException("Unknown visibility " + view.visibility)
            }
        }
        // For example, d = GONE with o.a = INVISIBLE gives true, because neither side is VISIBLE.
        return d == o.a || (d != g0_2.VISIBLE && o.a != g0_2.VISIBLE)
    }

    abstract fun applyTo(e: Target)

    abstract fun merge(other: AbstractMessageLite<*, *>): AbstractMessageLite<*, *>

    @Throws(GeneralSecurityException::class)
    abstract fun validate(value: AbstractMessageLite<*, *>)

    abstract fun getTypeName(): String

    @Throws(InvalidProtocolBufferException::class)
    abstract fun parseFrom(value: ByteString): AbstractMessageLite<*, *>

    open fun emptyMap(): Map<*, *> {
        return Collections.EMPTY_MAP
    }

    /**
     * The caller's thread must hold the write lock, or ReentrantReadWriteLock throws
     * IllegalMonitorStateException.
     */
    open fun unlockWrite() {
        (store as ReentrantReadWriteLock).writeLock().unlock()
    }

}
