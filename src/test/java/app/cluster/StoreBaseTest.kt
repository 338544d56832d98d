/*
 * Tests StoreBase through a small subclass. require reads the map held in store and throws
 * EntryNotFoundException for a missing key. isVisible compares the view of an e0's fragment, by
 * visibility and alpha, with the state the e0 holds. unlockWrite on a ClusterCache must release
 * the write lock only for the thread that holds it.
 */
package app.cluster

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.e0
import androidx.fragment.app.g0_2
import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite
import com.google.crypto.tink.shaded.protobuf.ByteString
import lookup.EntryNotFoundException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import service.Target
import java.util.concurrent.ExecutionException
import java.util.concurrent.locks.ReentrantReadWriteLock

@RunWith(RobolectricTestRunner::class)
class StoreBaseTest {

    // A caller's store; the key members are not under test.
    private class Store : StoreBase {
        /**
         * One constructor per way of building a store: by version for require, and by e0 for
         * isVisible.
         */
        constructor(version: Int) : super(version)
        constructor(op: e0) : super(op)
        override fun applyTo(e: Target) {}
        override fun merge(other: AbstractMessageLite<*, *>) = other
        override fun validate(value: AbstractMessageLite<*, *>) {}
        override fun getTypeName() = "store"
        override fun parseFrom(value: ByteString): AbstractMessageLite<*, *> = throw UnsupportedOperationException()
    }

    private fun view(visibility: Int, alpha: Float = 1f) =
        View(RuntimeEnvironment.getApplication()).apply { this.visibility = visibility; this.alpha = alpha }

    private fun visible(state: g0_2, view: View?) = Store(e0(state, Fragment().apply { I = view })).isVisible()

    @Test
    fun requireFindsAnEntryOrThrows() {
        val store = Store(4)
        // The entry is put straight into store, which must therefore be a HashMap, or the cast
        // throws.
        @Suppress("UNCHECKED_CAST")
        (store.store as HashMap<Any, Any>)["k"] = 7
        assertEquals(7, store.require("k"))
        assertThrows(EntryNotFoundException::class.java) { store.require("missing") }
    }

    @Test
    fun isVisibleComparesTheViewWithTheFinalState() {
        assertTrue(visible(g0_2.VISIBLE, view(View.VISIBLE)))
        // The table: a visible view matches VISIBLE, a gone view does not, an invisible view
        // matches GONE, and a visible view does not match INVISIBLE.
        assertFalse(visible(g0_2.VISIBLE, view(View.GONE)))
        assertTrue(visible(g0_2.GONE, view(View.INVISIBLE)))
        assertFalse(visible(g0_2.INVISIBLE, view(View.VISIBLE)))
    }

    @Test
    fun isVisibleCountsAlphaZeroAsInvisibleAndNoViewAsNotVisible() {
        // Alpha 0 makes a VISIBLE view count as hidden. With no view, only a hidden final state
        // matches.
        assertFalse(visible(g0_2.VISIBLE, view(View.VISIBLE, 0f)))
        assertTrue(visible(g0_2.INVISIBLE, view(View.VISIBLE, 0f)))
        assertFalse(visible(g0_2.VISIBLE, null))
        assertTrue(visible(g0_2.GONE, null))
    }

    @Test
    fun unlockWriteReleasesTheCallersLockOnly() {
        val cache = ClusterCache(ClusterIndex(100.0))
        val lock = cache.store as ReentrantReadWriteLock
        lock.writeLock().lock()
        // The executor's thread does not own the write lock, so unlocking throws
        // IllegalMonitorStateException, which get wraps in ExecutionException.
        val e = assertThrows(ExecutionException::class.java) { cache.executor.submit { cache.unlockWrite() }.get() }
        assertTrue(e.cause is IllegalMonitorStateException)
        // The failed unlock must leave the caller's lock held.
        assertTrue(lock.isWriteLocked)
        cache.unlockWrite()
        assertFalse(lock.isWriteLocked)
        // emptyMap must come back empty.
        assertTrue(cache.emptyMap().isEmpty())
    }
}
