package lookup

/**
 * Thrown when a required entry is missing.
 */
class EntryNotFoundException(key: String) : RuntimeException("No entry for key: $key")
