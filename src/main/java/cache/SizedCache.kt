package cache

/**
 * Least-recently-used cache. Callers that write to [map] keep [count] equal to its size
 * themselves, under [lock].
 */
class SizedCache<K, V> {

    // Entries in access order, least recently used first
    class Entries<K, V> {
        val entries = LinkedHashMap<K, V>(16, 0.75f, true)
    }

    val map = Entries<K, V>()

    val lock = Any()

    var count = 0

    // A hit counts as a use
    fun get(key: K): V? {
        synchronized(lock) {
            return map.entries[key]
        }
    }

    // Drops the least recently used entries until at most max are left, so -1 empties it.
    fun trimToSize(max: Int) {
        synchronized(lock) {
            val it = map.entries.values.iterator()
            while (count > max && it.hasNext()) {
                it.next()
                it.remove()
                count--
            }
        }
    }
}
